/*
 * Shows a single message: its time and content arrive as the "time" and "content" extras on the
 * launching Intent and are placed in two text views.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnoro.www.base.BaseActivity;

public class MessageDetailsActivity extends BaseActivity {

	private TextView timeTv;
	private String time;
	private String content;
	private TextView messageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_item);
		initTitleBar("返回", "消息");
		Intent in = getIntent();
		// A missing extra comes back null, and TextView shows null as empty text.
		content = in.getStringExtra("content");
		time = in.getStringExtra("time");
		initView();
	}

	private void initView() {
		timeTv = (TextView) findViewById(R.id.time);
		timeTv.setText(time);
		messageContent = (TextView) findViewById(R.id.messageContent);
		messageContent.setText(content);
	}

}
