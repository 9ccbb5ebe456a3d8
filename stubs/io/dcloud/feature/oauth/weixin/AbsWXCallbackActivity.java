// Stand-in for the DCloud uni-app runtime (not served by any registry here): the Activity that receives WeChat callbacks.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
