package com.lantavan.ttplayer.play;

/**
 * Playback events that a TTPlayer reports to its view.
 */
public interface TTMediaViewListener {

	public void onCompletion();

	public void onError(int what, int extra);

	public void onInfo(int what, int extra);

	public void bufferedPosition(int bufferedPosition);

	public void currentPosition(int currentPosition);
}
