// Stand-in for the web runtime's WeChat sign-in callback screen (io.dcloud, a host program; the
// sign-in service is not rebuilt): it closes at once.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without reading any sign-in result, unlike the runtime's screen, which passes the
        // result on.
        finish();
    }
}
