/*
 * Turns encoded image bytes into a Bitmap.
 */
package com.calterio.voiceguide.korea.utility.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageHelper {
	/**
	 * 空数据或无法解码时返回null。
	 */
	public static Bitmap bytesToBitmap(byte[] b) {
		// Null or empty input returns null before decoding, the same result the decoder gives for
		// data it cannot read.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
