// Stand-in for the DCloud uni-app runtime (not served by any registry here): the feature manager that hands a feature its Context.
package io.dcloud.common.DHInterface;

import android.content.Context;

public abstract class AbsMgr {
	public abstract Context getContext();
}
