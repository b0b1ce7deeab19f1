package com.lantavan.ttplayer.play;

/**
 * Stand-in for the native FFmpeg decoder, which does not exist here: create always fails, and
 * TTPlayer already reports that fallback as a failure (null player).
 */
public class TTFFmpegPlay extends TTPlayer {

	@Override
	protected int create(String url) {
		return -1;
	}
}
