/*
 * Vibrates the device, either once for a given time or with a fixed pattern.
 */
package com.telnoren.foodsafety.Tools.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	/**
	 * Off and on durations in ms: wait 100, buzz 400, wait 100, buzz 400.
	 */
	static long[] pattern={100,400,100,400};

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void Vibrate(Activity activity, boolean ifRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
       // Index 1 repeats from the first buzz; -1 plays once.
       vib.vibrate(pattern, (ifRepeat ? 1 : -1)); 
    }
}
