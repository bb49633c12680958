/*
 * Writes audio bytes to a cache file and plays that file with a MediaPlayer that is prepared in
 * the constructor, so the object can play as soon as it is built. The listener gets one progress
 * update when playback starts and a call when playback completes; close releases the player, and
 * the object cannot be used after that.
 */
package com.calterio.voiceguide.korea.utility.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把语音数据写入缓存文件，再用MediaPlayer播放。
 */
public class MusicPlayback implements MediaPlayer.OnCompletionListener {
	private final MediaPlayer player = new MediaPlayer();
	private MusicPlaybackListener listener;

	public MusicPlayback(Context context, byte[] data, File cacheFile, boolean looping)
			throws IOException {
		// Overwrites cacheFile, so objects that share the same file path replace each other's
		// audio.
		FileOutputStream out = new FileOutputStream(cacheFile);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		player.setDataSource(cacheFile.getPath());
		player.setLooping(looping);
		player.setOnCompletionListener(this);
		// Prepares synchronously on the calling thread; an unreadable file throws IOException from
		// the constructor.
		player.prepare();
	}

	public void setMusicPlayerbackListener(MusicPlaybackListener listener) {
		this.listener = listener;
	}

	public void play() {
		player.start();
		if (listener != null) {
			// Reports duration and position once, right after start, with no repeated updates.
			listener.onProgressUpdate(player.getDuration(), player.getCurrentPosition());
		}
	}

	public void close() {
		// Releases the player without stopping it first, and the object must not be used again.
		player.release();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Set looping to true and completion does not fire.
		if (listener != null) {
			listener.onComplete();
		}
	}
}
