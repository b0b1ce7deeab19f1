/*
 * VIP purchase screen: it asks MeManager for the recharge plans, turns each plan into one list
 * row, and opens PayActivity when a row is tapped. The request callback refills beans, then
 * fillListData rebuilds rows from it and setAdapter shows them. Row positions match bean
 * positions, and onClick relies on this to find the price and the plan number.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.VipRechargeBean;
import com.zalnoro.www.business.adv.MeManager;

import java.util.ArrayList;
import java.util.List;

public class UpgradeVip extends BaseActivity implements CommonListAdapter.viewOnClickInterface {

    private ListView vip_listview;
    private RelativeLayout month_vip,season_vip,half_year_vip,year_vip;
    private VipRechargeBean vipbean;
    private CommonListAdapter vipadapter;
    /**
     * Kept index-aligned with beans: row j is built from beans.get(j).
     */
    private List<ListRow> rows = new ArrayList<ListRow>();
    private List<VipRechargeBean> beans=new ArrayList<VipRechargeBean>();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_vip);
        initTitleBar("返回","开通VIP会员");
        context = this;
        initView();
    }

    private void initView(){
        vip_listview = (ListView)findViewById(R.id.vip_listview);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        // Plans arrive in the callback; rows and the adapter are rebuilt only when a list comes
        // back, and onError leaves the screen as it was.
        MeManager.requestVipRecharge(new MeManager.requestVipRechargeRequestCallBack() {
            @Override
            public void requestCallBack(List<VipRechargeBean> mBeans) {
                beans.clear();
                if(mBeans!=null){
                    beans.addAll(mBeans);
                    fillListData();
                    setAdapter();
                }
            }
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 填充数据
     */
    private void fillListData(){
        rows.clear();
        // Each plan becomes one row of the upgrade_vip_item layout with four parts: picture, level
        // text, price text, and the vip_item layout that takes the tap.
        for(int j = 0;j<beans.size();j++){
            vipbean = beans.get(j);
            ListRow listRow = new ListRow();
            listRow.setLayout_id(R.layout.upgrade_vip_item);
            listRow.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
            List<RowContent> rowContens = new ArrayList<RowContent>();
            RowContent rowContentImage = new RowContent();
            rowContentImage.setType(CommonListAdapter.RowUtilsContent.IMAGE);
            rowContentImage.setLayout_id(R.id.vip_pic);
            // Without a picture URL, the image part is still added but has no URL set.
            if(vipbean.getPhone_Img()!=null){
                rowContentImage.setImageURL(vipbean.getPhone_Img());
            }

            RowContent rowContentText = new RowContent();
            rowContentText.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContentText.setLayout_id(R.id.vip_level);
            rowContentText.setText(vipbean.getPhone_Text());

            RowContent rowContentText1 = new RowContent();
            rowContentText1.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContentText1.setLayout_id(R.id.vip_money);
            rowContentText1.setText(vipbean.getPrice());

            RowContent rowContentClick = new RowContent();
            rowContentClick.setType(CommonListAdapter.RowUtilsContent.RELATIVE_LAYOUT);
            rowContentClick.setLayout_id(R.id.vip_item);
            // This is the one part marked clickable; the other three only display data.
            rowContentClick.setClicked(true);

            rowContens.add(rowContentImage);
            rowContens.add(rowContentText);
            rowContens.add(rowContentText1);
            rowContens.add(rowContentClick);
            listRow.setRowContents(rowContens);
            rows.add(listRow);

        }
    }

    /**
     * 设置适配
     */
    private void setAdapter(){
        // The adapter is created once with the rows list; later loads refill that same list in
        // place and only notify.
        if(vipadapter==null){
            vipadapter = new CommonListAdapter(this, rows, this, null);
            vip_listview.setAdapter(vipadapter);
        }else {
            vipadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View convertView, int index) {
        // index is the row position, so it picks the matching bean; "type" is 1-based, so the
        // third row sends the price of beans.get(2) and type 3.
        Intent i=new Intent(this,PayActivity.class);
        i.putExtra("money",beans.get(index).getPrice());
        i.putExtra("type",index+1);
         startActivity(i);
    }
}
