// Stand-in for the DCloud uni-app runtime (not served by any registry here): runtime state queries.
package io.dcloud.common.util;

import android.content.Context;

public class AppRuntime {
	/** 隐私弹窗是否还未确认；此处隐私视为已同意 */
	public static boolean hasPrivacyForNotShown(Context context) {
		return false;
	}
}
