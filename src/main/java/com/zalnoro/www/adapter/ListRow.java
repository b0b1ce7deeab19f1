/*
 * Holds one list item for CommonListAdapter: the layout it inflates, the row type used for view
 * recycling, the RowContent entries bound into it, and flags for a tappable row, long press and
 * selectability.
 */
package com.zalnoro.www.adapter;

import java.util.ArrayList;
import java.util.List;

public class ListRow {
	/**
	 * Reported as the view type, so it must be within 0 to RowType.ROW_TYPE_COUNT - 1; it defaults
	 * to 0.
	 */
	private int rowType;
	private int layout_id;
	/**
	 * Decides whether the adapter makes the whole row clickable.
	 */
	private boolean isListViewChecked;
	/**
	 * Rows are enabled unless this is set to false.
	 */
	private boolean selectable = true;
	/**
	 * Starts empty, so a row never given contents binds nothing.
	 */
	private List<RowContent> rowContents = new ArrayList<RowContent>();
	private int index;
	private int backgroundColor = -1;
	private boolean isLongClicked;
	
	public boolean isListViewChecked() {
		return isListViewChecked;
	}
	public void setListViewChecked(boolean isListViewChecked) {
		this.isListViewChecked = isListViewChecked;
	}
	public int getRowType() {
		return rowType;
	}
	public int getLayout_id() {
		return layout_id;
	}
	public boolean isSelectable() {
		return selectable;
	}
	public List<RowContent> getRowContents() {
		return rowContents;
	}
	public int getIndex() {
		return index;
	}
	public void setRowType(int rowType) {
		this.rowType = rowType;
	}
	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	public void setRowContents(List<RowContent> rowContents) {
		this.rowContents = rowContents;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public boolean isLongClicked() {
		return isLongClicked;
	}
	
	public void setLongClicked(boolean isLongClicked) {
		this.isLongClicked = isLongClicked;
	}
}
