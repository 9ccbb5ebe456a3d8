// Stand-in for the DCloud uni-app runtime (not served by any registry here): the base class of a feature, which the runtime inits and disposes.
package io.dcloud.common.DHInterface;

public class StandardFeature {
	protected AbsMgr mFeatureMgr;
	protected String mFeatureName;

	public void init(AbsMgr pFeatureMgr, String pName) {
		mFeatureMgr = pFeatureMgr;
		mFeatureName = pName;
	}

	/** 应用 pAppid 退出时调用；基类没有要释放的资源 */
	public void dispose(String pAppid) {
	}
}
