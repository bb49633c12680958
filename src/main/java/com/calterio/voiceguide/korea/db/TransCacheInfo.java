/*
 * Wraps one cached voice clip; getVoice returns the same array that was passed in, not a copy.
 */
package com.calterio.voiceguide.korea.db;

/**
 * 缓存的翻译语音。
 */
public class TransCacheInfo {
	private final byte[] voice;

	public TransCacheInfo(byte[] voice) {
		this.voice = voice;
	}

	public byte[] getVoice() {
		return voice;
	}
}
