/*
 * Shows the post-feedback layout under the same back label and feedback title that the feedback
 * screen uses, and adds no other behaviour.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;

import com.zalnoro.www.base.BaseActivity;

public class FeedBackAfterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_after);
		initTitleBar(getResources().getString(R.string.goback), getResources()
				.getString(R.string.feedback_question));

	}
}
