package com.ValvoTix.lr;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ValvoTix.lr.Entity.FeatureInfo;

import org.junit.Test;

/** The registry of H5 calls waiting for a screen's result, by session id. */
public class GlobalDataTest {
    private static FeatureInfo call(String sessionId) {
        FeatureInfo call = new FeatureInfo();
        call.setSessionID(sessionId);
        call.setCallBackID("cb-" + sessionId);
        GlobalData.AddFeatureInfo(call);
        return call;
    }

    @Test
    public void eachSessionFindsItsOwnCall() {
        FeatureInfo a = call("registry-a"), b = call("registry-b");
        assertSame(b, GlobalData.GetFeatureInfo("registry-b"));
        assertSame(a, GlobalData.GetFeatureInfo("registry-a"));
        assertNull(GlobalData.GetFeatureInfo("registry-c"));
    }
}
