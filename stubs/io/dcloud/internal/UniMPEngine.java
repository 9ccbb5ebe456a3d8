// Stand-in for the DCloud uni-app runtime (not served by any registry here): the uni-app engine that handles a feature's actions.
package io.dcloud.internal;

import android.content.Context;

public class UniMPEngine {
	private Context context;
	private boolean released;

	public UniMPEngine(Context context) {
		this.context = context;
	}

	/** 返回 "handled action: args"；释放后返回 null */
	public Object handleFeature(String action, Object args) {
		if (released) {
			return null;
		}
		return "handled " + action + ": " + args;
	}

	public void release() {
		released = true;
	}
}
