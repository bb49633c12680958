package com.calterio.voiceguide.korea.utility.audio;

/**
 * Callbacks from MusicPlayback: one progress report in milliseconds when playback starts, and
 * completion when playback ends.
 */
public interface MusicPlaybackListener {
	void onProgressUpdate(int totalDuration, int currentProgress);

	void onComplete();
}
