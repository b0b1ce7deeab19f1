/*
 * Shows two swipeable lists of offline video caches, finished downloads on page 0 and unfinished
 * ones on page 1, plus an edit mode for multi-select deletion and a bar for external storage use.
 * Each page is an OfflineListActor that loads its videos from the DownLoadManager singleton, turns
 * them into ListRow descriptions in fillListData and pushes them to a CommonListAdapter through
 * setAdapter. The title-bar edit button, select-all and delete controls act on curView, which
 * select swaps when the page changes. A download listener, registered in onCreate and removed in
 * onDestroy, hands each callback message to a main-looper Handler that updates sizes or reloads
 * both lists.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.business.download.DownLoadManager.DownLoadStateListener;
import com.zalnoro.business.download.OffLineVideoCache;
import com.zalnoro.www.actor.MyViewPager;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.CommonListAdapter.RowType;
import com.zalnoro.www.adapter.CommonListAdapter.RowUtilsContent;
import com.zalnoro.www.adapter.CommonListAdapter.viewOnClickInterface;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {

	private Button funBtn;
	private TextView allSelectTextView;
	/**
	 * True after select-all has been applied on the current page; the select-all label toggles it,
	 * and select and updateEditBtn set it back to false.
	 */
	private boolean isCancelAll;
	private LinearLayout editMenu;
	private ImageView divider1, divider2;
	private MyViewPager viewPager;
	private List<View> views;
	/**
	 * Page that the edit, select-all and delete controls act on; set in initViewPager, then
	 * replaced by select with the page at the selected index.
	 */
	private OfflineListActor curView;
	private TextView textView1, textView2 ;// 文本类型UI：选项卡
	private OfflineListActor downingListActor,hasDownListActor;
	private int currIndex = 0 ;
	/**
	 * Passed to each OfflineListActor to choose which manager list it loads and whether rows get
	 * progress and state-icon parts.
	 */
	private final int TYPE_HAS_DOWN=1;
	private final int TYPE_DOWNING=2;
	private RelativeLayout sdcard_storge;
	private TextView sd_rest_memory;
	private TextView sd_total_memory;
	private ProgressBar sd_memory_pb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		// initTitle must run before initViewPager, because select (reached from initViewPager)
		// touches funBtn, editMenu, allSelectTextView and the storage views found here.
		initTitle();
		initView();
		initViewPager();
		// Registered after initViewPager so the handler's downingListActor and hasDownListActor
		// already exist when the first callback arrives.
		DownLoadManager.getInstance().registDownListener(downLoadStateListener);
	}

	private void initTitle() {
		//设置topbar
		super.initTitleBar("返回", "离线缓存");

		RelativeLayout item = (RelativeLayout) findViewById(R.id.search_page_top);
		funBtn = (Button) item.findViewById(R.id.btn_right2);
		funBtn.setText("编辑");
		funBtn.setVisibility(View.VISIBLE);
		sdcard_storge = (RelativeLayout) findViewById(R.id.sdcard__);
		sd_total_memory = (TextView) findViewById(R.id.sdcard_total);
		sd_rest_memory = (TextView) findViewById(R.id.sdcard_rest);
		sd_memory_pb=(ProgressBar) findViewById(R.id.download_progress);
		editMenu = (LinearLayout) findViewById(R.id.editMenuLayout);
		funBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchEditBtn();
			}
		});
		allSelectTextView = (TextView) editMenu.findViewById(R.id.allSelect);
		allSelectTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap flips the flag back and clears every tick on the current page.
				isCancelAll = !isCancelAll;
				if (isCancelAll) {
					allSelectTextView.setText("取消全选");
					curView.dealAllSelect();
				} else {
					allSelectTextView.setText("全选");
					curView.resetAllSelectStates();
				}
			}
		});
		editMenu.findViewById(R.id.del).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes only from the visible page; the other page's selection is untouched.
				curView.dealDelete();
			}
		});
	}

	/**
	 * Leaving edit mode resets the labels and ticks, and resetAllSelectStates rebuilds rows
	 * without check icons; entering it shows the menu and rebuilds rows so the icons appear.
	 */
	private void switchEditBtn() {
		curView.isEdit = !curView.isEdit;
		if (!curView.isEdit) {
			funBtn.setText("编辑");
			allSelectTextView.setText("全选");
			editMenu.setVisibility(View.GONE);
			curView.resetAllSelectStates();
		} else {
			funBtn.setText("取消");
			editMenu.setVisibility(View.VISIBLE);
			curView.showData();
		}
	}

	/*初始化textview*/
	private void initView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView1.setText("已下载");
		textView2.setText("正在下载");
		// The indexes match the pager order set in initViewPager: 0 is the downloaded list, 1 the
		// downloading list.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));

		divider1=(ImageView)findViewById(R.id.firstTabLine);
		divider2=(ImageView)findViewById(R.id.secondTabLine);

	}

	/**
	 * ViewPager的初始化
	 */
	private void initViewPager() {
		viewPager=(MyViewPager) findViewById(R.id.viewpaper111);
		views = new ArrayList<View>();
		downingListActor = new OfflineListActor(this,TYPE_DOWNING);
		hasDownListActor = new OfflineListActor(this,TYPE_HAS_DOWN);
		// The add order fixes page indexes (downloaded at 0, downloading at 1) that select, the
		// tab listeners and views.get rely on.
		views.add(hasDownListActor);
		views.add(downingListActor);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		// curView must be non-null before select(0), which reads curView.isEdit before replacing
		// curView with views.get(0).
		curView=downingListActor;
		select(0);
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; tab colours, dividers and curView are updated by select
			// through MyOnPageChangeListener.
			viewPager.setCurrentItem(index);
		}

	}

	/**
	 * ViewPager切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/*改变当前的UI*/
	private void select(int position){
		// A page left while in edit mode is taken out of edit mode and cleared before curView
		// moves, so it does not come back showing ticks.
		if(curView.isEdit){
			curView.isEdit = !curView.isEdit;
			funBtn.setText("编辑");
			isCancelAll = false;
			allSelectTextView.setText("全选");
			editMenu.setVisibility(View.GONE);
			curView.resetAllSelectStates();
		}
		if(position==0){
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			textView2.setTextColor(getResources().getColor(R.color.lightdarkgray));
			textView1.setTextColor(getResources().getColor(R.color.orange));
			sdcard_storge.setVisibility(View.VISIBLE);
			showSDMemory();
		}else if(position==1){
			textView2.setTextColor(getResources().getColor(R.color.orange));
			textView1.setTextColor(getResources().getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.VISIBLE);
			sdcard_storge.setVisibility(View.VISIBLE);
			showSDMemory();
		}
		currIndex=position;
		curView=(OfflineListActor) views.get(currIndex);
		// Hides the edit button when the newly shown page has no rows.
		curView.updateEditBtn();
	}
	private void showSDMemory() {
		sd_total_memory.setText("总容量：" + getSDTotalSize());
		sd_rest_memory.setText("，剩余容量：" + getSDAvailableSize());
		// The bar counts megabytes from the card's blocks, so total and free share one unit
		// whatever units the texts show (for example "16 GB" total and "900 MB" free).
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Multiplication happens in long and the shift to megabytes happens before the int cast;
		// for example 4,000,000 blocks of 4096 bytes give 16,384,000,000 bytes, which shifts down
		// to 15625.
		int max = (int) (stat.getBlockCountLong() * stat.getBlockSizeLong() >> 20);
		int ava = (int) (stat.getAvailableBlocksLong() * stat.getBlockSizeLong() >> 20);

		sd_memory_pb.setMax(max);
		// The bar shows used space, total minus available.
		sd_memory_pb.setProgress(max - ava);
	}
	/** 获得sd卡剩余存储空间 */
	private String getSDAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// blockSize is a long, so the product is computed in long before being formatted into a
		// size string.
		return android.text.format.Formatter.formatFileSize(this, blockSize
				* availableBlocks);
	}

	/** 获得sd卡总的存储空间 */
	private String getSDTotalSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return android.text.format.Formatter.formatFileSize(this, blockSize
				* totalBlocks);
	}

	/**
	 * One pager page holding a list of offline videos; being an inner class, it reads and changes
	 * the activity's funBtn, editMenu, isCancelAll and curView. offLineVideos, rows and
	 * rowSelectStates are kept index-aligned, and every visible change goes through fillListData
	 * followed by setAdapter.
	 */
	class OfflineListActor extends RelativeLayout  implements viewOnClickInterface {

		CommonListAdapter listAdapter;
		ListView listView;
		/**
		 * Tick per row, indexed like offLineVideos and rows; recreated all-false by loadData and
		 * after a deletion.
		 */
		private boolean[] rowSelectStates;
		private List<ListRow> rows = new ArrayList<ListRow>();
		/**
		 * Number of videos fillListData renders; stays at its previous value when the manager
		 * returns null.
		 */
		private int rowCnt = 0;
		private TextView nologinTv;
		private boolean isEdit = false;
		/**
		 * Ticked positions; dealDelete only checks its size to decide whether anything is
		 * selected, while the rows removed are chosen from rowSelectStates.
		 */
		private List<Integer> delPosList = new ArrayList<Integer>();
		private List<OffLineVideoCache> offLineVideos=new ArrayList<OffLineVideoCache>();
		Context context;
		private int type;
		public OfflineListActor(Context context, int type) {
			super(context);
			this.context = context;
			this.type=type;
			LayoutInflater.from(context).inflate(R.layout.offline_video_list, this, true);
			listView = (ListView) this.findViewById(R.id.listView);
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapter, View arg1,
						int position, long id) {
					if (isEdit) {
						curView.updateCheckedState(position);
					} else {
						// Outside edit mode, a finished video opens FilmActivity with its media id
						// and saved play position, and an unfinished one toggles between
						// downloading and paused.
						if (OfflineListActor.this.type==TYPE_HAS_DOWN) {
							
							Intent intent = new Intent(DownloadActivity.this, FilmActivity.class);
							intent.putExtra("video_id", offLineVideos.get(position).getMedia_id());
							intent.putExtra("video_curPosition", offLineVideos.get(position).getCurPosition());
							System.out.println(offLineVideos.get(position).getCurPosition()+"---------------------offLineVideos.get(position).getCurPosition()");
							startActivity(intent);
						}else{
							dealDownStateIcon(position);
						}
					}
				}
			});
			nologinTv = (TextView) this.findViewById(R.id.nologinTv);
			nologinTv.setText("暂无缓存内容");
			// loadData must run first: fillListData reads offLineVideos, rowCnt and
			// rowSelectStates that it sets, and setAdapter then creates the adapter on the first
			// call.
			loadData();
			fillListData(null);
			setAdapter();
			if (rows.size() == 0) {
				nologinTv.setVisibility(View.VISIBLE);
			} else {
				nologinTv.setVisibility(View.GONE);
			}
		}
		
		/**
		 * With no rows, edit mode is forced off and both the edit menu and the edit button are
		 * hidden; otherwise the button is shown.
		 */
		public void updateEditBtn() {
			if (rowCnt == 0) {
				isEdit = false;
				isCancelAll = false;
				editMenu.setVisibility(View.GONE);
				resetAllSelectStates();
				funBtn.setText("编辑");
				funBtn.setVisibility(View.GONE);
			} else {
				funBtn.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Rebuilds rows from scratch for the first rowCnt videos. When a video is passed, the list
		 * entry with the same media id first copies its done and total sizes, so progress reported
		 * on another object shows in this list. Each row carries a check icon, layout toggles,
		 * thumbnail, name, size, duration and percent done, and unfinished rows add a progress bar
		 * and a state icon.
		 */
		private void fillListData(OffLineVideoCache updateLineVideoCache) {
			rows.clear();
			for (int i = 0; i < rowCnt; i++) {
				OffLineVideoCache offLineVideo = offLineVideos.get(i);
				if (updateLineVideoCache!=null&&updateLineVideoCache.getMedia_id().equals(offLineVideo.getMedia_id())) {
					offLineVideo.setDoneSize(updateLineVideoCache.getDoneSize());
					offLineVideo.setSumSize(updateLineVideoCache.getSumSize());
				}
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.activity_meupload);
				row.setRowType(RowType.ROW_TYPE_NORMAL_ROW0);
				ArrayList<RowContent> contents = new ArrayList<RowContent>();
				//0 选中图标
				RowContent checkContent = new RowContent();
				checkContent.setType(RowUtilsContent.IMAGE);
				checkContent.setLayout_id(R.id.selectIcon);
				if (isEdit) {
					// Assumes rowSelectStates has at least rowCnt entries, which loadData and
					// dealDelete keep true.
					if (rowSelectStates[i]) {
						checkContent.setImage_id(R.drawable.checked_bg);
					} else {
						checkContent.setImage_id(R.drawable.check_bg);
					}
					checkContent.setVisible(true);
				} else {
					checkContent.setVisible(false);
				}
				// Marked clickable so a tap on the icon can be reported through onClick, where
				// R.id.selectIcon toggles the tick.
				checkContent.setClicked(true);
				contents.add(checkContent);
				RowContent downContent = new RowContent();
				downContent.setType(RowUtilsContent.LINEAR_LAYOUT);
				downContent.setLayout_id(R.id.down_layout);
				downContent.setVisible(true);
				contents.add(downContent);

				RowContent upContent = new RowContent();
				upContent.setType(RowUtilsContent.LINEAR_LAYOUT);
				upContent.setLayout_id(R.id.up_layout);
				upContent.setVisible(false);
				contents.add(upContent);


				//2 图片
				RowContent imageContent = new RowContent();
				imageContent.setType(RowUtilsContent.IMAGE);
				imageContent.setLayout_id(R.id.film_rank_iv);
				if(offLineVideo.getThumb_url()!=null && !"".equals(offLineVideo.getThumb_url())){
					imageContent.setImageURL(offLineVideo.getThumb_url());
				}
				// The default drawable is set even when a thumbnail URL was set just above.
				imageContent.setImage_id(R.drawable.subscription_icon_def);
				contents.add(imageContent);

				//3 标题
				RowContent nameContent = new RowContent();
				nameContent.setType(RowUtilsContent.TEXT);
				nameContent.setLayout_id(R.id.film_rank_name);
				nameContent.setText(offLineVideo.getVname());
				contents.add(nameContent);

				RowContent sizeContent = new RowContent();
				sizeContent.setType(RowUtilsContent.TEXT);
				sizeContent.setLayout_id(R.id.capacity_time);
				sizeContent.setText("容量："+Utils.calcFileSize(offLineVideo.getSumSize()));
				contents.add(sizeContent);

				//4 时长
				RowContent durationContent = new RowContent();
				durationContent.setType(RowUtilsContent.TEXT);
				durationContent.setLayout_id(R.id.duration);
				durationContent.setText("时长："+Utils.getDurationStr(offLineVideo.getDuration()));
				contents.add(durationContent);
				RowContent completeContent = new RowContent();
				completeContent.setType(RowUtilsContent.TEXT);
				completeContent.setLayout_id(R.id.complete);
				double persentValue=0;
				if (type==TYPE_HAS_DOWN) {
					completeContent.setText("已完成：100%");
				}else{
					// A total of zero skips the division and shows 0%; otherwise, for example,
					// 30,000,000 of 120,000,000 bytes gives 25.0 and shows "25%", and the int cast
					// truncates, so 99.9 shows as 99%.
					if (offLineVideo.getSumSize()>0) {
						persentValue=((double)offLineVideo.getDoneSize()/offLineVideo.getSumSize())*100;
						String persentStr=((int)persentValue)+"%";
						completeContent.setText("已完成："+persentStr);
					}else{
						completeContent.setText("已完成：0%");
					}
				}
				contents.add(completeContent);
				if(type==TYPE_DOWNING){
					RowContent progressContent=new RowContent();
					progressContent.setType(RowUtilsContent.PROGRESS);
					progressContent.setLayout_id(R.id.horizontalProgress);
					progressContent.setVisible(true);
					// The bar takes the same truncated percent as the text.
					progressContent.setCurProgress((int)persentValue);
					contents.add(progressContent);
					RowContent downImageContent=new RowContent();
					downImageContent.setType(RowUtilsContent.LINEAR_LAYOUT);
					downImageContent.setLayout_id(R.id.downImageLayout);
					downImageContent.setClicked(true);
					downImageContent.setVisible(true);
					contents.add(downImageContent);
					RowContent downStateContent=new RowContent();
					downStateContent.setType(RowUtilsContent.IMAGE);
					downStateContent.setLayout_id(R.id.downStateIcon);
					downStateContent.setVisible(true);
					// State 0 shows the waiting icon, 1 the downloading icon, 2 the paused icon;
					// any other value hides the icon.
					if(offLineVideo.getDownState()==0){
						downStateContent.setImage_id(R.drawable.offline_down_wait_icon);
					}else if(offLineVideo.getDownState()==1){
						downStateContent.setImage_id(R.drawable.offline_downing_icon);
					}else if(offLineVideo.getDownState()==2){
						downStateContent.setImage_id(R.drawable.offline_down_pause_icon);
					}else{
						downStateContent.setVisible(false);
					}
					contents.add(downStateContent);
				}
				row.setRowContents(contents);
				rows.add(row);
			}
		}
		/**
		 * rows is the same list object for the adapter's lifetime, and fillListData and dealDelete
		 * only clear and refill it, so notifying is enough after the first call.
		 */
		private void setAdapter() {
			if (listAdapter==null) {
				listAdapter=new CommonListAdapter(context, rows, this, null);
				listView.setAdapter(listAdapter);
			}else{
				listAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Called for clickable parts of a row; the part's view id decides whether to toggle the
		 * tick or the download state.
		 */
		public void onClick(View view, int position) {
			int id = view.getId();
			switch (id) {
			case R.id.selectIcon:
				updateCheckedState(position);
				break;
			case R.id.downImageLayout:
				dealDownStateIcon(position);
				break;
			default:
				break;
			}
		}

		/**
		 * Turns waiting (0) or paused (2) into downloading (1) and asks the manager to start, or
		 * turns downloading into paused and asks it to stop; other states are ignored. The row is
		 * redrawn before the manager is called.
		 */
		private void dealDownStateIcon(int position) {
			OffLineVideoCache offLineVideo=offLineVideos.get(position);
			int downState=offLineVideo.getDownState();
			if (downState==0) {
				offLineVideo.setDownState(1);
				fillListData(offLineVideo);
				setAdapter();
				DownLoadManager.getInstance().startDownLoad(offLineVideo);
			}else if(downState==1){
				offLineVideo.setDownState(2);
				fillListData(offLineVideo);
				setAdapter();
				DownLoadManager.getInstance().stopDown(offLineVideo);
			}else if(downState==2){
				offLineVideo.setDownState(1);
				fillListData(offLineVideo);
				setAdapter();
				DownLoadManager.getInstance().startDownLoad(offLineVideo);
			}
		}

		private void dealAllSelect() {
			for (int i = 0; i < rowSelectStates.length; i++) {
				rowSelectStates[i] = true;
				// Every index is appended, so dealDelete sees a non-zero count even for a
				// single-row list.
				delPosList.add(i);
			}
			fillListData(null);
			setAdapter();
		}

		private void resetAllSelectStates() {
			for (int i = 0; i < rowSelectStates.length; i++) {
				rowSelectStates[i] = false;
			}
			delPosList.clear();
			fillListData(null);
			setAdapter();
		}

		/**
		 * Replaces offLineVideos with the manager's current list for this page type and resets the
		 * ticks to match its size.
		 */
		private void loadData() {
			if (type==TYPE_DOWNING) {
				offLineVideos=DownLoadManager.getInstance().getNotHasDownOffVideoCache();
			}else{
				offLineVideos=DownLoadManager.getInstance().getHasDownOffVideoCache();
			}
			if (offLineVideos!=null) {
				rowCnt = offLineVideos.size();
				rowSelectStates = new boolean[rowCnt];
				delPosList.clear();
			}
			if (offLineVideos==null||offLineVideos.size()==0) {
				nologinTv.setVisibility(View.VISIBLE);
			}else{
				nologinTv.setVisibility(View.GONE);
			}
			// Refreshes the edit button for whichever page is visible, which may be the other
			// page; skipped while the pages are being built and curView is still null.
			if (curView != null) {
				curView.updateEditBtn();
			}
		}

		private void showData() {
			fillListData(null);
			setAdapter();
		}

		/**
		 * Keeps unticked rows and videos, while each ticked video is stopped first if still
		 * downloading and then deleted through the manager. The aligned lists, rowCnt and a fresh
		 * all-false tick array are then rebuilt, and switchEditBtn takes curView out of edit mode.
		 */
		private void dealDelete() {
			int cnt = delPosList.size();
			if (rows.size() == 0) {
				showToast(DownloadActivity.this, "当前列表为空！",
						Toast.LENGTH_LONG);
			} else {
				if (cnt > 0) {
					List<ListRow> tempListRow = new ArrayList<ListRow>();
					List<OffLineVideoCache> tempVideos = new ArrayList<OffLineVideoCache>();
					// Relies on rows, offLineVideos and rowSelectStates having the same length and
					// order.
					for (int i = 0; i < rows.size(); i++) {
						if (!rowSelectStates[i]) {
							tempListRow.add(rows.get(i));
							tempVideos.add(offLineVideos.get(i));
						} else {
							OffLineVideoCache cache=offLineVideos.get(i);
							if(type==TYPE_DOWNING){
								DownLoadManager.getInstance().stopDown(offLineVideos.get(i));
							}
							DownLoadManager.getInstance().delVideo(cache);
						}
					}
					delPosList.clear();
					rows.clear();
					rows.addAll(tempListRow);
					offLineVideos = tempVideos;
					rowCnt = rows.size();
					rowSelectStates = new boolean[rows.size()];
					setAdapter();
					showToast(DownloadActivity.this, "已删除！",
							Toast.LENGTH_LONG);
					if (rows.size() == 0) {
						nologinTv.setVisibility(View.VISIBLE);
						funBtn.setVisibility(View.GONE);
					} else {
						nologinTv.setVisibility(View.GONE);
						funBtn.setVisibility(View.VISIBLE);
					}
					// The delete menu is only visible in edit mode, so this toggle turns edit mode
					// off and redraws rows without check icons.
					switchEditBtn();
				} else {
					if (rows.size() == 0) {
						showToast(DownloadActivity.this, "当前列表为空！",
								Toast.LENGTH_LONG);
					} else {
						showToast(DownloadActivity.this, "请选择删除项！",
								Toast.LENGTH_LONG);
					}
				}
			}

		}

		private void updateCheckedState(int position) {
			boolean checked = false;
			if (rowSelectStates[position]) {
				checked = false;//原来选中
			} else {
				checked = true;//原来未选中
			}
			if (checked) {
				// Only a newly ticked position is recorded; unticking changes rowSelectStates
				// alone.
				delPosList.add(position);
			}
			rowSelectStates[position] = checked;
			fillListData(null);
			setAdapter();
		}

	}
	
	/**
	 * Bound to the main looper, so list updates from downloadCallBack run on the UI thread
	 * whatever thread the manager calls from.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 0 carries the total length ("fileLen"), what 1 carries bytes done ("done"), and
			// what 2 (finished), 3 (no file) and 4 (cut off; both now paused) reload both lists
			// from the manager.
			case 0:
				// The video attached by the listener; after its size is set, fillListData copies
				// it onto the list entry with the same media id.
				OffLineVideoCache videoCache = (OffLineVideoCache) msg.obj;
				int fileLen=msg.getData().getInt("fileLen");
				videoCache.setSumSize(fileLen);
				downingListActor.fillListData(videoCache);
				downingListActor.setAdapter();
				break;
			case 1:
				OffLineVideoCache videoCache1= (OffLineVideoCache) msg.obj;
				int done=msg.getData().getInt("done");
				videoCache1.setDoneSize(done);
				downingListActor.fillListData(videoCache1);
				downingListActor.setAdapter();
				break;
			case 2:
			case 3:
			case 4:
				// Both lists reload, since a video that finished leaves the downloading list and
				// joins the downloaded one.
				downingListActor.loadData();
				downingListActor.fillListData(null);
				downingListActor.setAdapter();
				hasDownListActor.loadData();
				hasDownListActor.fillListData(null);
				hasDownListActor.setAdapter();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the manager stops posting callbacks into this
		// activity's handler.
		DownLoadManager.getInstance().removeListener(downLoadStateListener);
		super.onDestroy();
	}
	private DownLoadStateListener downLoadStateListener=new DownLoadStateListener() {
		@Override
		public void downloadCallBack(OffLineVideoCache videoCache, Message msg) {
			// Reuses the manager's Message, keeping its what and data bundle and attaching the
			// video as obj.
			msg.obj=videoCache;
			handler.sendMessage(msg);
		}
	};
}
