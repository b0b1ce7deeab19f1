/*
 * Shows a ListView whose rows are described by data: each ListRow names a layout and carries
 * RowContent entries, and each entry is bound by id to one child view as text, edit text, image,
 * button, check box, layout or progress bar. getView creates a ListRowView for a new slot, which
 * inflates the row's layout into itself, or calls setData on a recycled one to rebind it. Taps on
 * children and on whole rows go to viewOnClickInterface with the adapter position, and long
 * presses on rows go to viewOnLongClickInterface. Images given by URL load through the
 * process-wide ImageLoader, which each constructor initializes with the static config.
 */
package com.zalnoro.www.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zalnoro.www.actor.CircleBitmapDisplayer;
import com.zalnoro.www.base.HealthApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseAdapter {

	/**
	 * Inflates its row's layout only once, in the constructor, and is rebound by setData
	 * afterwards; rows sharing a row type must therefore share layout_id, because a recycled view
	 * keeps the layout it was first built with.
	 */
	public class ListRowView extends RelativeLayout {
		private ListRow row;

		public ListRowView(Context context, ListRow row, int itemPosition) {
			super(context);

			this.row = row;

			// Must run before setData, which finds every child by id inside this inflated layout.
			inflate(context, row.getLayout_id(), this);

			setData(row, itemPosition);
		}

		/**
		 * Set only in the constructor and not by setData, so on a recycled view this is the first
		 * row bound, not the one now shown.
		 */
		public ListRow getRow() {
			return row;
		}

		/**
		 * Does nothing when the id isn't in this layout or the content has no spannable text.
		 */
		public void showHighLightView(RowContent rowContent) {

			int layoutId = rowContent.getLayout_id();
			TextView name_tv = (TextView) this.findViewById(layoutId);
			if (name_tv == null)
				return;

			SpannableString s = rowContent.getSpannelString();
			if (s == null)
				return;
			name_tv.setText(s);
		}

		/**
		 * Binds each content to the child with its layout id according to its type; click
		 * listeners capture itemPosition, so every rebind replaces them for the new position.
		 */
		public void setData(ListRow row, final int itemPosition) {
			

			List<RowContent> rowContents = row.getRowContents();

			int size = rowContents.size();

			// A row with no contents leaves every child as it was.
			if (null == rowContents || size <= 0)
				return;

			for (int i = 0; i < size; i++) {
				final RowContent rowContent = rowContents.get(i);

				EditText editText;
				int imageId;
				ImageView imageView;
				Button button;
				CheckBox checkBox;
				TextView textView;
				LinearLayout linearLayout;
				RelativeLayout relativeLayout;

				int layoutId = rowContent.getLayout_id();

				switch (rowContent.getType()) {
				case RowUtilsContent.TEXT:

					// The highlight path sets only the spannable text; visibility, color and
					// background are not applied.
					if (rowContent.isShowHighLightKeyWords()) {
						// 显示文字高亮
						showHighLightView(rowContent);
					} else {
						// 默认显示文字
						textView = (TextView) this.findViewById(layoutId);
						if (textView != null) {
							if (rowContent.isVisible()) {
								textView.setVisibility(View.VISIBLE);
								textView.setText(rowContent.getText());
								// -1 means keep the current color; opaque white, 0xFFFFFFFF, is
								// also -1 as an int, so white is never applied here.
								if (-1 != rowContent.getColor())
									textView.setTextColor(rowContent.getColor());
								// -1 means no background resource.
								if (rowContent.getImage_id() != -1)
									textView.setBackgroundResource(rowContent.getImage_id());
							} else {
								textView.setVisibility(View.GONE);
							}
						}
					}

					// 点击事件
					if (rowContent.isClicked()) {
						textView = (TextView) this.findViewById(layoutId);
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (viewOnClickInterface != null)
									viewOnClickInterface.onClick(v, itemPosition);
							}
						});
					} else if (this.findViewById(layoutId) != null) {
						// A recycled row keeps no tap of the row it showed before.
						this.findViewById(layoutId).setOnClickListener(null);
						this.findViewById(layoutId).setClickable(false);
					}

					break;

				case RowUtilsContent.EDIT_TEXT:

					// Edit text gets its text only; no visibility or listener is set.
					editText = (EditText) this.findViewById(layoutId);
					if (editText != null)
						editText.setText(rowContent.getText());

					break;

				case RowUtilsContent.IMAGE:

					// 图片显示
					imageView = (ImageView) this.findViewById(layoutId);
					// Cleared first so a recycled view doesn't keep the previous row's picture
					// when this content sets none or its load is pending.
					imageView.setImageBitmap(null);

					String imageURL = rowContent.getImageURL();

					// Without a URL, background, src resource and icon are applied in that order,
					// so a non-null icon replaces the src resource set just before it.
					if (imageURL == null || "".equals(imageURL)) {

						imageId = rowContent.getImage_id();
						if (-1 != imageId)
							imageView.setBackgroundResource(imageId);
						imageId = rowContent.getSrcResource_id();
						if (-1 != imageId)
							imageView.setImageResource(imageId);
						if (rowContent.getIcon() != null)
							imageView.setImageBitmap(rowContent.getIcon());

					} else {
							imageView.setTag(imageURL);
								// circleOptions differs from options only by the circle displayer.
								if (rowContent.isCircleImage) {
									loader.displayImage(imageURL, imageView, circleOptions);
								} else {
									loader.displayImage(imageURL, imageView, options);
								}
								imageId = rowContent.getImage_id();
								if (-1 != imageId)
									imageView.setBackgroundResource(imageId);
					}

					// Shown or hidden and tappable alike, with a picture URL or without.
					if (!rowContent.isVisible()) {
						imageView.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
					}

					if (rowContent.isClicked()) {
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (viewOnClickInterface != null) {
									viewOnClickInterface.onClick(v, itemPosition);
								}
							}
						});
					} else {
						imageView.setOnClickListener(null);
						imageView.setClickable(false);
					}

					// 0 keeps the layout's own width or height; any other value is written in
					// pixels into the existing layout params.
					if (rowContent.getWidth() != 0) {
						imageView.getLayoutParams().width = rowContent.getWidth();
					}
					if (rowContent.getHigth() != 0) {
						imageView.getLayoutParams().height = rowContent.getHigth();
					}

					break;

				case RowUtilsContent.BUTTON:

					button = (Button) this.findViewById(layoutId);
					if (button != null)
						button.setText(rowContent.getText());

					if (rowContent.isClicked()) {
						button = (Button) this.findViewById(layoutId);
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (viewOnClickInterface != null)
									viewOnClickInterface.onClick(v, itemPosition);
							}
						});
					} else if (button != null) {
						button.setOnClickListener(null);
					}

					break;

				case RowUtilsContent.CHECK_BOX:

					checkBox = (CheckBox) this.findViewById(layoutId);
					// The checked state is taken from the content on every bind, so a tap's toggle
					// survives rebinding only if the click handler updates the content.
					checkBox.setChecked(rowContent.isChecked());

					if (!rowContent.isVisible()) {
						checkBox.setVisibility(View.GONE);
					} else {
						checkBox.setVisibility(View.VISIBLE);
					}

					if (rowContent.isClicked()) {
						checkBox = (CheckBox) this.findViewById(layoutId);
						checkBox.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (viewOnClickInterface != null) {
									viewOnClickInterface.onClick(v, itemPosition);
								}
							}
						});
					} else {

						rowContent.setClicked(false);
						checkBox.setOnClickListener(null);

					}
					break;

				case RowUtilsContent.LINEAR_LAYOUT:

					linearLayout = (LinearLayout) this.findViewById(layoutId);
					if (linearLayout != null) {
						if (rowContent.isVisible()) {
							linearLayout.setVisibility(View.VISIBLE);
						} else
							linearLayout.setVisibility(View.GONE);
					}
					// 点击事件
					if (rowContent.isClicked()) {
						// The shared onClickListener reads the position back from this tag, so the
						// tag must be set before it is attached.
						linearLayout.setTag(itemPosition);
						linearLayout.setOnClickListener(onClickListener);
					} else if (linearLayout != null) {
						linearLayout.setOnClickListener(null);
						linearLayout.setClickable(false);
					}
					if (rowContent.getWidth() != 0) {
						// New params take the content width and full height, so the parent must
						// accept LinearLayout.LayoutParams; the content height is not used here.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rowContent.getWidth(),
								LayoutParams.MATCH_PARENT);
						linearLayout.setLayoutParams(layoutParams);
					}
					break;

				case RowUtilsContent.RELATIVE_LAYOUT:
					relativeLayout = (RelativeLayout) this.findViewById(layoutId);
					if (relativeLayout != null) {
						if (rowContent.isVisible()) {
							relativeLayout.setVisibility(View.VISIBLE);
						} else
							relativeLayout.setVisibility(View.GONE);
					}
					if (rowContent.isClicked()) {
						relativeLayout.setTag(itemPosition);

						relativeLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (viewOnClickInterface != null) {
									viewOnClickInterface.onClick(v, itemPosition);
								}
							}
						});
					} else if (relativeLayout != null) {
						relativeLayout.setOnClickListener(null);
						relativeLayout.setClickable(false);
					}
					if (rowContent.getWidth() != 0) {
						relativeLayout.getLayoutParams().width = rowContent.getWidth();
					}
					if (rowContent.getHigth() != 0) {
						relativeLayout.getLayoutParams().height = rowContent.getHigth();
					}
					break;

				case RowUtilsContent.PROGRESS:

					ProgressBar progressBar = (ProgressBar) this.findViewById(layoutId);
					if (progressBar != null) {
						if (rowContent.isVisible) {
							progressBar.setVisibility(View.VISIBLE);
							// -1 leaves the bar's current progress.
							if (rowContent.getCurProgress() != -1)
								progressBar.setProgress(rowContent.getCurProgress());
						} else {
							progressBar.setVisibility(View.GONE);
						}
					}

					break;
				}
			}
		}

	}

	/**
	 * Receives long presses on whole rows, with the row view and its adapter position.
	 */
	public interface viewOnLongClickInterface {
		public void onLongClick(View v, int position);
	}

	/**
	 * Receives taps on whole rows and on clickable children, with the tapped view and the position
	 * captured at bind time.
	 */
	public interface viewOnClickInterface {
		public void onClick(View v, int position);
	}

	/**
	 * Points at the ImageLoader singleton, shared with every other adapter.
	 */
	private ImageLoader loader;

	/**
	 * Type values setData switches on; a content with any other type binds nothing.
	 */
	public static class RowUtilsContent {
		public static final int TEXT = 0;
		public static final int EDIT_TEXT = 1;
		public static final int IMAGE = 2;
		public static final int BUTTON = 3;
		public static final int CHECK_BOX = 4;
		public static final int LINEAR_LAYOUT = 5;
		public static final int RELATIVE_LAYOUT = 6;
		public static final int PROGRESS = 7;
	}

	/**
	 * Values returned by getItemViewType; ListView needs them from 0 to ROW_TYPE_COUNT - 1, which
	 * is 0 to 4 for a count of 5.
	 */
	public static class RowType {
		public static int ROW_TYPE_NORMAL_ROW0 = 0;
		public static int ROW_TYPE_NORMAL_ROW1 = 1;
		public static int ROW_TYPE_NORMAL_ROW2 = 2;
		public static int ROW_TYPE_NORMAL_ROW3 = 3;
		public static int ROW_TYPE_NORMAL_ROW4 = 4;

		public static int ROW_TYPE_COUNT = 5;
	}

	private Context context;
	private List<ListRow> rows = new ArrayList<ListRow>();
	/**
	 * Shared by every adapter: memory and disk caching, decoding exactly to the view size, EXIF
	 * orientation honoured, and RGB_565 at 2 bytes per pixel instead of 4.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).build();
	/**
	 * Built when the class loads, from the application instance, so
	 * HealthApplication.getInstance() must already return it; three worker threads take the newest
	 * request first, with a weak memory cache and a disk cache in a folder under external storage.
	 */
	private static ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			HealthApplication.getInstance())
					.threadPoolSize(3)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
					.memoryCache(new WeakMemoryCache())
					.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
					.diskCache(new UnlimitedDiscCache(
							new File(Environment.getExternalStorageDirectory().getPath() + "/" + "com.tt.ttmv_pad.image" + "/")))
					.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).writeDebugLogs().build();
	private viewOnClickInterface viewOnClickInterface;
	private viewOnLongClickInterface viewOnLongClickInterface;

	public CommonListAdapter(Context context, List<ListRow> rows) {
		this.context = context;
		// The caller's list is held as is, not copied, so its changes show after
		// notifyDataSetChanged.
		this.rows = rows;
		loader = ImageLoader.getInstance();
		// Every adapter passes the same static config to the singleton's init.
		loader.init(config);
	}

	public CommonListAdapter(Context context, List<ListRow> rows, final viewOnClickInterface viewOnClickInterface,
			final viewOnLongClickInterface viewOnLongClickInterface) {
		this.context = context;
		this.rows = rows;
		this.viewOnClickInterface = viewOnClickInterface;
		// Either listener may be null; events for it are then dropped.
		this.viewOnLongClickInterface = viewOnLongClickInterface;
		loader = ImageLoader.getInstance();
		loader.init(config);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unselectable rows report disabled, so ListView neither highlights them nor sends its own
	 * item clicks for them.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (!rows.get(position).isSelectable())
			return false;
		return super.isEnabled(position);
	}

	/**
	 * Shared by layout children; each view it serves must carry an Integer position tag, or the
	 * cast fails.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (viewOnClickInterface != null) {
				int position = (Integer) v.getTag();
				viewOnClickInterface.onClick(v, position);
			}
		}
	};

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getRowType();
	}

	@Override
	public int getViewTypeCount() {
		return RowType.ROW_TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycling relies on getItemViewType, so convertView, when given, holds a layout of this
		// row's type.
		final ListRow listRow = rows.get(position);

		if (convertView == null) {
			convertView = new ListRowView(context, listRow, position);
		} else {
			((ListRowView) convertView).setData(listRow, position);
		}

		// When this is false, a listener from an earlier bind stays attached but gets no taps,
		// since the view is no longer clickable.
		convertView.setClickable(listRow.isListViewChecked());

		if (convertView.isClickable()) {
			final ListRowView rowView = (ListRowView) convertView;
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewOnClickInterface != null) {
						viewOnClickInterface.onClick(rowView, position);
					}
				}
			});
		}

		if (listRow.isLongClicked()) {
			final ListRowView rowView = (ListRowView) convertView;
			rowView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (viewOnLongClickInterface != null) {
						viewOnLongClickInterface.onLongClick(rowView, position);
					}
					// Returning false leaves the long press unconsumed, so on release the row's
					// click listener, if one is set, also fires.
					return false;
				}
			});
		} else {
			// A recycled view keeps no long press of the row it showed before.
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);
		}
		return convertView;
	}

	public void recycleBitmap() {
		// Empties the singleton's memory cache for every user of ImageLoader, not only this
		// adapter; the disk cache is kept.
		loader.clearMemoryCache();
	}

}
