package com.zalnoro.www.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;

public class UpLoadingActivity extends BaseActivity {
    private Button upload_btn_commit;
    /**
     * Each popup maps a clicked position p to element p of its array, so a label's index is its
     * list position.
     */
    private String[] text_copyright = {"转载", "公开"};
    /**
     * Seed for listText_special; albums added later go only into that list and never into this
     * array.
     */
    private String[] text_special = {"主播--王小明"};
    /**
     * For example, tapping position 2 in the category popup sets tv_sort to text_sort[2].
     */
    private String[] text_sort = {"影视", "音乐", "炫舞", "娱乐", "教育", "生活", "美术", "科技"};
    /**
     * One check box is inflated for each label, in this order, so these 11 labels give 11 boxes.
     */
    private String[] text_tab = {"温文尔雅", "暴力狂", "年轻有为", "大方", "可爱", "善解人意", "逗比", "温文尔雅", "暴力狂", "萝莉", "御姐"};

    private TextView tv_sort, tv_special, tv_copyright, tv_upload_text;
    private ListView list_sort, list_copyright, list_special;
    private CheckBox checkBox;
    private Button btn_new_special;
    private EditText tv_simple_info, et_titleinput;
    private ScrollView scrow_Rlayout;
    /**
     * Backs the adapter of the album popup, so getData must fill it before popupSpecial builds
     * that adapter.
     */
    private List<String> listText_special;
    private VideoView loadVideo;
    /**
     * Set from the "videoPath" extra of the starting intent; if it is null, the player is left
     * idle.
     */
    private String videoPath;
    private UserLoginInfo loginInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_loading);
        initTitleBar(getResources().getString(R.string.goback), "上传");
        loginInfo= Cache.LoginUserInfoCache.getLoginUserInfo();
        initView();
    }

    /** A new album saved on UploadNewSpecialActivity comes back under "ten": chosen, and offered. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String special = intent.getStringExtra("ten");
        // A new intent without "ten" changes nothing.
        if (special != null) {
            listText_special.add(special);
            ((ArrayAdapter<?>) list_special.getAdapter()).notifyDataSetChanged();
            tv_special.setText(special);
        }
    }

    /**
     * Copies the seed albums into a growable ArrayList, because onNewIntent appends to it later.
     */
    private void getData(){
        listText_special = new ArrayList<>();
        for (int i = 0; i < text_special.length; i++) {
            listText_special.add(text_special[i]);
        }
    }

    /**
     * Order matters here: getData must run before popupSpecial, whose adapter wraps
     * listText_special, and videoPath must be read before fillData uses it.
     */
    private void initView() {
        et_titleinput= (EditText) findViewById(R.id.et_title_input);
        tv_simple_info = (EditText) findViewById(R.id.tv_simple_info);
        tv_sort = (TextView) findViewById(R.id.upload_tv_sort);
        tv_special = (TextView) findViewById(R.id.upload_tv_special);
        tv_copyright = (TextView) findViewById(R.id.upload_tv_original);
        upload_btn_commit= (Button) findViewById(R.id.upload_btn_commit);
        scrow_Rlayout= (ScrollView) findViewById(R.id.scrow_Rlayout);
        scrow_Rlayout.smoothScrollTo(0,20);

        btn_new_special = (Button) findViewById(R.id.btn_new_special);
        loadVideo= (VideoView) findViewById(R.id.film_video);
        tv_upload_text= (TextView) findViewById(R.id.upload_text);
        tv_upload_text.setOnClickListener(clickListener);
        LinearLayout ll= (LinearLayout) findViewById(R.id.lin_tab);

        LinearLayout layoutIn=new LinearLayout(this);
        layoutIn.setOrientation(LinearLayout.HORIZONTAL);

        // Each pass inflates a fresh check-box layout with no parent and adds it to lin_tab, so
        // the boxes appear in text_tab order.
        for (int i = 0; i < text_tab.length; i++) {
            View view= LayoutInflater.from(this).inflate(R.layout.upload_tab_btn,null);
            checkBox = (CheckBox)view.findViewById(R.id.upload_checkBox1);
            checkBox.setText(text_tab[i]);
            ll.addView(view);
        }

        btn_new_special.setOnClickListener(clickListener);
        upload_btn_commit.setOnClickListener(clickListener);

        getData();
        popupSpecial();
        popupSort();
        popupCopyright();
        videoPath=getIntent().getStringExtra("videoPath");
        fillData();
    }

    /**
     * Builds the category drop-down once and ties it to tv_sort: tapping the field shows the popup
     * below it, and tapping an item writes that label back and closes the popup.
     */
    private void popupSort() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.pupup_upload, null);

        list_sort = (ListView) view2.findViewById(R.id.popup_listview_upload);
        // The sizes come from the field's layout params, not its measured size; a field 40 px high
        // gives a popup 60 px high, since height * 1.5 is cast down to int.
        int width = tv_sort.getLayoutParams().width;
        int height = tv_sort.getLayoutParams().height;
        ArrayAdapter<String> adapter_de = new ArrayAdapter<>(this,
                R.layout.popupwindow_upload_text, R.id.popup_tv_upload,
                text_sort);
        list_sort.setAdapter(adapter_de);
        final PopupWindow popupWindow = new PopupWindow(view2, width, (int) (height * 1.5), false);
        // 取得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(10); // 设置动画?
        // Because the window is focusable and outside-touchable, a tap outside it or the back key
        // also closes it, not only picking an item.
        popupWindow.setOutsideTouchable(true);
        list_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_sort.setText(text_sort[position]);
                popupWindow.dismiss();
            }
        });
        tv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(v);
            }
        });
    }
    private void popupCopyright() {
        View view3 = LayoutInflater.from(this).inflate(R.layout.pupup_upload, null);
        list_copyright = (ListView) view3.findViewById(R.id.popup_listview_upload);
        ArrayAdapter<String> adapter_copyright = new ArrayAdapter<>(
                this, R.layout.popupwindow_upload_text, R.id.popup_tv_upload,
                text_copyright);
        list_copyright.setAdapter(adapter_copyright);
        int width = tv_copyright.getLayoutParams().width;
        int height = tv_copyright.getLayoutParams().height;
        final PopupWindow popupWindow = new PopupWindow(view3, width, (int) (height * 1.5), false);
        // 取得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(10); // 设置动画?
        popupWindow.setOutsideTouchable(true);
        list_copyright.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_copyright.setText(text_copyright[position]);
                popupWindow.dismiss();
            }
        });
        tv_copyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(v);
            }
        });
    }



    /**
     * Album drop-down; unlike the other two, it reads from listText_special, so it also offers
     * albums appended by onNewIntent.
     */
    private void popupSpecial() {
        View view = LayoutInflater.from(this).inflate(R.layout.pupup_upload, null);
        int width = tv_special.getLayoutParams().width;
        int height = tv_special.getLayoutParams().height;
        list_special = (ListView) view.findViewById(R.id.popup_listview_upload);
        ArrayAdapter<String> adapter_special = new ArrayAdapter<>(
                this, R.layout.popupwindow_upload_text, R.id.popup_tv_upload,
                listText_special);
        list_special.setAdapter(adapter_special);
        final PopupWindow popupWindow = new PopupWindow(view, width, (int) (height * 1.5), false);
        // 取得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(10); // 设置动画?
        popupWindow.setOutsideTouchable(true);
        list_special.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the live list rather than text_special, so a position past the seed
                // entries resolves to an added album.
                tv_special.setText(listText_special.get(position));
                popupWindow.dismiss();
            }
        });
        tv_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(v);
            }
        });
    }

    /**
     * The media controller is attached even when there is no video; playback starts only when a
     * path was passed in.
     */
    private void fillData(){
        loadVideo.setMediaController(new MediaController(this));
        if(videoPath!=null){
            Uri videoUri=	Uri.parse(videoPath);
            loadVideo.setVideoURI(videoUri);
            loadVideo.start();
        }
    }


    /**
     * One listener is shared by the commit button, the agreement text and the new-album button,
     * and it dispatches on the view id; any other id falls to default and does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.upload_btn_commit://提交
                    String title=et_titleinput.getText().toString();
                    // The title is not trimmed, so a title of spaces counts as filled; an empty
                    // title shows a toast and keeps the form open, while anything else closes the
                    // screen.
                    if("".equals(title)||title==null){
                        showToast(UpLoadingActivity.this, "标题不能为空", 3);
                    }else {
                        finish();
                    }
                    break;
                case R.id.upload_text://用户协议
                    onIntent(UpLoadingActivity.this, UploadAgreementActivity.class, null);
                    break;
                case R.id.btn_new_special:
                    // The new-album screen later returns to this same instance through
                    // onNewIntent, with the album name under "ten".
                    onIntent(UpLoadingActivity.this, UploadNewSpecialActivity.class, null);
                    break;
                default:
                    break;
            }
        }
    };
}
