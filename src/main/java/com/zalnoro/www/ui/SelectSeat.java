/*
 * Shows a two-tab screen in which a ViewPager holds a price-selection page at index 0 and an info
 * page at index 1, each with a tab label and an underline image. Tapping a label moves the pager
 * to its index, and every page change calls select to restyle both labels and lines, so taps and
 * swipes keep the tabs in step. The price page builds one grid cell per amount in numArray and
 * rebuilds them all whenever one is tapped. Its settle button opens OrderActivity.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明  选座
 */
public class SelectSeat extends BaseActivity{

	/**
	 * text1 and text2 are the labels for pages 0 and 1, and the two line images below them mark
	 * the active tab.
	 */
	private TextView textView1_order,textView2_seat;
    private ImageView divider_detail,divider_comment;
    private ViewPager viewPager;
    // Tab页面列表  
    private List<View> views;
    
    private TicketPrice ticketPrice;
    private ShowInfo showInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_seat);
		initTitleBar("返回", "选座");
		
		
		initView();
		initViewPager();
	}
	private void initView() {
		
		textView1_order=(TextView)findViewById(R.id.text1);
		textView2_seat=(TextView)findViewById(R.id.text2);
		textView1_order.setOnClickListener(new MyOnClickListener(0));
		textView2_seat.setOnClickListener(new MyOnClickListener(1));
        divider_detail=(ImageView)findViewById(R.id.firstTabLine);
        divider_comment=(ImageView)findViewById(R.id.secondTabLine);
	}

	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();      
        // The order of the adds fixes the page indexes that MyOnClickListener and select rely on:
        // ticketPrice is 0 and showInfo is 1.
        ticketPrice  = new TicketPrice(this);
        showInfo = new  ShowInfo(this);    
      
        views.add(ticketPrice);
        views.add(showInfo);   
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Applies the page-0 tab styling directly at start-up so the tabs match the first page.
        select(0);
	}
	/**
	 * 切换标签的选中状态
	 */
	private void select(int i) {   
       // Only 0 and 1 are handled, and any other index leaves the styling unchanged.
       if(i==0){
    	    divider_detail.setBackgroundResource(R.drawable.play_pre_line);
    	    divider_comment.setBackgroundResource(R.drawable.play_nor_line);
    	    textView1_order.setTextColor(getResources().getColor(R.color.tab_line_color));
    	    textView2_seat.setTextColor(getResources().getColor(R.color.text_minor));
       }else if (i==1) {
    	    divider_detail.setBackgroundResource(R.drawable.play_nor_line);
    	    divider_comment.setBackgroundResource(R.drawable.play_pre_line);
    	    textView2_seat.setTextColor(getResources().getColor(R.color.tab_line_color));
    	    textView1_order.setTextColor(getResources().getColor(R.color.text_minor));
	   }
	}
	
	private class MyOnClickListener implements View.OnClickListener{	  
       /**
        * The page index is fixed when the listener is built, so each label always jumps to the
        * same page.
        */
       private int index=0;
       
       public MyOnClickListener(int position){
           index=position;
       }      
       public void onClick(View v){
    		viewPager.setCurrentItem(index);
       }
   };   
   public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
	   
       /**
        * Runs for both swipes and label taps, so this is the one place where the tab styling
        * follows the pager.
        */
       public void onPageSelected(int arg0){           
           select(arg0);
       }  
	   @Override
	   public void onPageScrollStateChanged(int arg0) {
		   
	   }
	   @Override
	   public void onPageScrolled(int arg0, float arg1, int arg2) {
		   
	   }
   }
   class ShowInfo extends RelativeLayout {
         View headerView;

	public ShowInfo(Context context) {
		super(context);

		LayoutInflater listContainer = LayoutInflater.from(context);
		// Inflates show_info with this view as the root, so the layout is attached directly to it.
		listContainer.inflate(R.layout.show_info, this, true);
		
		
	}
}	
   class TicketPrice extends RelativeLayout implements CommonListAdapter.viewOnClickInterface ,View.OnClickListener{
   View headerView;
   GridView gridListView;
   /**
    * Index into numArray of the highlighted amount. It starts at 0, so the first amount is
    * selected before any tap.
    */
   private int selectPositon;//选择位置
   private Button  settle_but;
   private List<ListRow> rows = new ArrayList<ListRow>();
   private CommonListAdapter moneyGroupAdapter;
   /**
    * There are eleven amounts, and each becomes one grid cell labelled with the number followed by
    * 元; for example, 168 shows as 168元.
    */
   private int[] numArray = { 168, 268, 323, 434, 423, 543, 4322, 4242,
			5545, 4423, 4523 };
   private    Context context;
	public TicketPrice(Context context) {
		super(context);
		
		this.context=context;
		LayoutInflater listContainer = LayoutInflater.from(context);
		listContainer.inflate(R.layout.ticket_price, this, true);
		gridListView = (GridView) findViewById(R.id.gridview_money_group);
		settle_but=(Button)findViewById(R.id.settle_but);
		settle_but.setOnClickListener(this);
		// The rows must be filled before setAdapter so that the first adapter is created with
		// data.
		fillListData();
		setAdapter();
	}
	private void setAdapter() {
		// The adapter is created on the first call only. Later calls just notify it that the
		// shared rows list changed.
		if (moneyGroupAdapter == null) {
			moneyGroupAdapter = new CommonListAdapter(context, rows, this, null);

			gridListView.setAdapter(moneyGroupAdapter);
			
		} else
			moneyGroupAdapter.notifyDataSetChanged();
	}
	
	private void fillListData() {
		
		// Clears and rebuilds every row so that only the cell at selectPositon gets the pushed
		// drawable and the highlight colour.
		rows.clear();
			for (int i = 0; i < numArray.length; i++) {
				
				ListRow row = new ListRow();
				row.setLayout_id(R.layout.item_paycenter_moneygroup);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
				ArrayList<RowContent> contents = new ArrayList<RowContent>();
				RowContent rowContent = new RowContent();
				rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
				rowContent.setLayout_id(R.id.btn_group);
				rowContent.setText(numArray[i]+"元");
				if (selectPositon == i) {
					rowContent.setImage_id(R.drawable.select_btn_push);
					rowContent.setColor(getResources().getColor(R.color.home_above));
				} else {
					rowContent.setImage_id(R.drawable.select_btn_normal);
					rowContent.setColor(getResources().getColor(R.color.darkgray));
				}
				rowContent.setClicked(true);
				contents.add(rowContent);
				row.setRowContents(contents);
				rows.add(row);
			}
		
	}
	
	@Override
	public void onClick(View view, int position) {
		//列表项中的按钮点击事件
		selectPositon = position;
		// For example, tapping position 3 sets selectPositon to 3, and the rebuild marks 434元 as
		// pushed and resets the rest. setAdapter then only notifies the existing adapter.
		fillListData();
		setAdapter();
		
	}
	@Override
	public void onClick(View v) {
		final int id=v.getId();
		switch (id) {
		case R.id.settle_but://结算
			// onIntent is the enclosing activity's method, reached from this inner view class.
			onIntent(context, OrderActivity.class,null);
			break;

		default:
			break;
		}
	}
}
										  
}
