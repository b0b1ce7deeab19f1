/*
 * Form for a new upload album: the user enters a name and a short introduction. Saving with a
 * non-empty name sends both back to UpLoadingActivity, while an empty name only shows a toast.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalnoro.www.base.BaseActivity;

/**
 * @ClassName UploadNewSpecialActivity.java
 * @Description 新建上传专辑
 */
public class UploadNewSpecialActivity extends BaseActivity {

    private Button btn_save;
    private EditText et_oneFifty, et_ten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_new_special);
        initTitleBar(getResources().getString(R.string.goback), "新建编辑");
        initView();
    }

    private void initView() {
        btn_save = (Button) findViewById(R.id.newSpecial_btn_save);
        et_oneFifty = (EditText) findViewById(R.id.newSpecial_et_oneFifty);
        et_ten = (EditText) findViewById(R.id.newSpecial_et_ten);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set only on the save button, so this single case always matches.
                switch (v.getId()) {
                    case R.id.newSpecial_btn_save:
                        String ten = et_ten.getText().toString();
                        // "".endsWith(ten) is true only when ten is empty, so the negation lets
                        // any non-empty name through; a name of spaces also passes, since nothing
                        // is trimmed.
                        if (!"".endsWith(ten) && ten != null) {
                            String special_name = et_ten.getText().toString();
                            // The introduction may be empty; it is sent exactly as entered.
                            String special_introcation = et_oneFifty.getText().toString();
                            Intent intent = new Intent();
                            intent.setClass(UploadNewSpecialActivity.this, UpLoadingActivity.class);
                            // The name and introduction travel under the keys "ten" and
                            // "oneFifty", back to the upload form that opened this screen, which
                            // closes it.
                            intent.putExtra("ten", special_name);
                            intent.putExtra("oneFifty", special_introcation);
                            // When an UpLoadingActivity is already in the task, CLEAR_TOP with
                            // SINGLE_TOP brings it to the front and hands it this intent through
                            // onNewIntent instead of starting a new one; that method reads only
                            // "ten".
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            // The toast appears right after returning to the upload screen.
                            showToast(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT);
                        } else {
                            showToast(getApplicationContext(), "专辑名称不能为空", Toast.LENGTH_SHORT);
                        }
                        break;
                }
            }
        });
    }
}
