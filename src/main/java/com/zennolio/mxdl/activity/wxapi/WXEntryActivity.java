/*
 * Declares an activity that adds nothing and inherits all behavior from its base class.
 */
package com.zennolio.mxdl.activity.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
