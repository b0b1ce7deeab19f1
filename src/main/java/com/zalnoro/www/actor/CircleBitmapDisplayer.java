package com.zalnoro.www.actor;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows the picture round: UIL 1.9.3 has no circle displayer, so its rounded one is used with a
 * corner radius larger than any view, which the canvas clamps to half the side.
 */
public class CircleBitmapDisplayer extends RoundedBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super(100000);
	}
}
