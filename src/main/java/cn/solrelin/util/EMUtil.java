package cn.solrelin.util;

import android.content.Context;
import android.provider.Settings;

public class EMUtil {
	/**
	 * The id of the resource named prefix + index of the given type, for example ("scene", 2,
	 * "string") gives R.string.scene2; 0 when there is none.
	 */
	public static int getResIDByName(Context context, String prefix, int index, String type) {
		return context.getResources().getIdentifier(prefix + index, type, context.getPackageName());
	}

	/**
	 * An id for this device: its ANDROID_ID, or "unknown" where the device gives none.
	 */
	public static String getDeviceID(Context context) {
		String sId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return sId == null ? "unknown" : sId;
	}
}
