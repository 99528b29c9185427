// Stand-in for the web runtime's WeChat pay callback screen (io.dcloud, a host program; the
// payment service is not rebuilt): it closes at once.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without reading any payment result, unlike the runtime's screen, which passes the
        // result on.
        finish();
    }
}
