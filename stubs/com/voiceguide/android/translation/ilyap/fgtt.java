// Stand-in for the obfuscated start-up library StartCover calls first: a no-op, nothing is decoded.
package com.voiceguide.android.translation.ilyap;

import android.content.Context;

public class fgtt {
	public static void s(Context context) {
	}
}
