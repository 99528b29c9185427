// Stand-in for the web runtime's plugin base class (io.dcloud, a host program): the runtime calls
// onStart when it loads the feature.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public abstract class StandardFeature {
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
