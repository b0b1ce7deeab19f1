/*
 * Fills the waterfall_container column of the main layout with ITEM_COUNT copies of the
 * waterfallitem row, each showing the same exchange_icon image; no data is loaded and no listeners
 * are set.
 */
package com.dodowaterfall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.ui.R;

/**
 * 积分兑换：兑换成功后显示的商品瀑布流，商品为固定内容
 */
public class IntegralExchange extends BaseActivity {

	private static final int ITEM_COUNT = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		LinearLayout waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < ITEM_COUNT; i++) {
			// Inflated with the container as parent so its layout params apply, but not attached,
			// because addView below attaches it; attaching here as well would add it twice.
			View item = inflater.inflate(R.layout.waterfallitem, waterfall_container, false);
			((ImageView) item.findViewById(R.id.waterfall_image)).setImageResource(R.drawable.exchange_icon);
			waterfall_container.addView(item);
		}
	}
}
