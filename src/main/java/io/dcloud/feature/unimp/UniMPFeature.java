/*
 * Connects the feature framework to a UniMPEngine. init creates the engine unless
 * AppRuntime.hasPrivacyForNotShown reports true for the manager's context. doForFeature forwards
 * each action and its arguments to the engine, and dispose releases it.
 */
package io.dcloud.feature.unimp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWaiter;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.AppRuntime;
import io.dcloud.internal.UniMPEngine;

public class UniMPFeature extends StandardFeature implements IWaiter {


    /**
     * Stays null when init skipped creation, so dispose and doForFeature check it before use.
     */
    UniMPEngine unimpEngine;

    @Override
    public void dispose(String pAppid) {
        super.dispose(pAppid);
        if (unimpEngine != null) {
            unimpEngine.release();
        }
    }

    @Override
    public Object doForFeature(String action, Object args) {
        if (unimpEngine != null) {
            return unimpEngine.handleFeature(action, args);
        }
        // Returned whatever the action when no engine was created.
        return null;
    }

    @Override
    public void init(AbsMgr pFeatureMgr, String pName) {
        super.init(pFeatureMgr, pName);
        // The engine is only created once the privacy prompt no longer has to be shown
        if (!AppRuntime.hasPrivacyForNotShown(pFeatureMgr.getContext())) {
            unimpEngine = new UniMPEngine(pFeatureMgr.getContext());
        }
    }
}
