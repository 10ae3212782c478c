package app.helpers;

import android.content.Context;
import android.os.Bundle;

public class Helpers
{

	public static Bundle createIntBundle(String key, int value) {
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		return bundle;
	}

	/**
	 * Appends to the caller's builder, so any earlier builder content is also part of the returned
	 * string.
	 */
	public static String appendResStringWithSuffix(Context context, int resId, StringBuilder builder, String suffix){
		builder.append(context.getString(resId));
		builder.append(suffix);
		return builder.toString();
	}
}
