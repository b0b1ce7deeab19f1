/*
 * Shows one keyword per row from a list of search records, reusing recycled row views through a
 * tagged ViewHolder so each row's TextView is looked up only once. The adapter keeps the list it
 * is given rather than a copy, so changes the caller makes to that list show up once the adapter
 * is refreshed.
 */
package com.zalnoro.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnoro.www.beans.SearchRecordListBean;
import com.zalnoro.www.ui.R;

import java.util.ArrayList;

public class SearchTypeAdapter extends BaseAdapter{

	private Context mContext;
	
	private ArrayList<SearchRecordListBean> mlist;
	
	public SearchTypeAdapter(Context context,ArrayList<SearchRecordListBean> list){
		this.mContext = context;
		this.mlist = list;
		
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int Index) {
		return mlist.get(Index);
	}

	@Override
	public long getItemId(int Index) {
		// The row position doubles as its id, so ids shift whenever items are inserted or removed.
		return  Index;
	}

	@Override
	public View getView(int Index, View mView, ViewGroup mParent) {
		ViewHolder holder = null;
		// A null view means nothing can be recycled: inflate the layout, find the TextView once
		// and keep it in the tag for later reuse.
		if(mView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so layout parameters set on the root of search_record
			// are not applied.
			mView = LayoutInflater.from(mContext).inflate(R.layout.search_record,null);
			holder.searchText = (TextView) mView.findViewById(R.id.recordTv);
			mView.setTag(holder);
		}else{
			holder = (ViewHolder)mView.getTag();
		}
		
		// Runs for new and recycled rows alike, so a reused row always shows the keywords of the
		// record at its current position.
		holder.searchText.setText(mlist.get(Index).getKeywords());
		return mView;
		
	}

	private class ViewHolder{
		TextView searchText;
	}
}
