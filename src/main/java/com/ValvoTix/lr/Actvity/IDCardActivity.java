/*
 * Starts a camera card scan when the screen is created and waits for its listener. A front-side
 * read is parsed as JSON, tagged with the distinguishID from the intent and passed to
 * KoPluginImplNew.getIDCardInfo; an error is packed into a JSON with ErrCode and Msg and passed
 * the same way. Either path then closes the screen; back-side and combined reads and status
 * changes are ignored.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.os.Bundle;

import com.ValvoTix.lr.Plugin.KoPluginImplNew;
import com.minovel.sample.ClsScanningIdCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognises a card with the camera OCR of com.minovel: distinguishID "1" an ID card, "2" a
 * seniors card, each read from its front. The recognised fields (with distinguishID), or the
 * error, go to the page through KoPluginImplNew.getIDCardInfo, and the screen closes.
 */
public class IDCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the caller sets no extra; JSONObject.put with a null value removes the
        // key, so the result then has no distinguishID.
        final String distinguishID = getIntent().getStringExtra("distinguishID");
        ClsScanningIdCard scanning = new ClsScanningIdCard();
        scanning.init(this, false);
        scanning.SetOnListener(scanning.new OnListener() {
            @Override
            public void OnStatueChange(ClsScanningIdCard mClsReadCard, String StatueMsg) {
            }

            @Override
            public void OnError(ClsScanningIdCard mClsReadCard, String Msg, int ErrCode) {
                JSONObject ret = new JSONObject();
                try {
                    // put returns the same object, so the three calls chain onto ret.
                    ret.put("distinguishID", distinguishID).put("ErrCode", ErrCode).put("Msg", Msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                KoPluginImplNew.getIDCardInfo(ret);
                finish();
            }

            @Override
            public void OnReadFrontData(ClsScanningIdCard mClsReadCard, String Data) {
                try {
                    KoPluginImplNew.getIDCardInfo(new JSONObject(Data).put("distinguishID", distinguishID));
                } catch (JSONException e) {
                    // Front data that isn't valid JSON is reported as error -1; OnError already
                    // finishes the screen, hence the return.
                    OnError(mClsReadCard, e.getMessage(), -1);
                    return;
                }
                finish();
            }

            @Override
            public void OnReadBackData(ClsScanningIdCard mClsReadCard, String Data) {
            }

            @Override
            public void OnReadAllData(ClsScanningIdCard mClsReadCard, String Data) {
            }
        });
        scanning.ScanningIdCard();
    }
}
