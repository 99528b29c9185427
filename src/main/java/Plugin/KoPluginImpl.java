/*
 * Exposes a set of JavaScript-callable methods to the DCloud runtime by passing each call's
 * webview and argument array straight to one KoPluginImplNew delegate. onStart first installs a
 * MyApplicationEvent that routes MyApplication's static execCallback and wrapJsVar helpers to
 * JSUtil, and only then starts the delegate. That order matters because MyApplication drops
 * callbacks and returns an empty string while no event is installed. The feature and its delegate
 * together form the path from a page's plugin call to native work and back. A few entries take a
 * plain string, or a permission list and callback id, instead of the usual webview and array.
 */
package Plugin;

import android.content.Context;
import android.os.Bundle;

import com.ValvoTix.lr.MyApplication;
import com.ValvoTix.lr.Plugin.KoPluginImplNew;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

/**
 * Most public methods are one-line forwards, so their arguments, results and any callbacks come
 * from the delegate, and a new bridge method needs a matching method on KoPluginImplNew.
 */
public class KoPluginImpl extends StandardFeature {
    /**
     * Created when the feature object is built, so it already exists by the time onStart or any
     * bridge method reaches it; each feature instance gets its own delegate.
     */
    public KoPluginImplNew mKoPluginImpl = new KoPluginImplNew();

    /**
     * Replaces the static MyApplication.myApplicationEvent on every call, so the most recent
     * install wins and any earlier event object is dropped. Until the first call,
     * MyApplication.execCallback does nothing and MyApplication.wrapJsVar returns an empty string.
     */
    public static void OnKoPluginImpl() {
        MyApplication.myApplicationEvent = new MyApplication.MyApplicationEvent() {
            @Override
            public void execCallback(Object webView, String callbackId, JSONArray args, int status, boolean keepCallback) {
                // The webview arrives as a plain Object through MyApplication, so a caller passing
                // anything other than an IWebview gets a ClassCastException here.
                JSUtil.execCallback((IWebview) webView, callbackId, args, status, keepCallback);
            }

            @Override
            public void execCallback(Object webView, String callbackId, String args, int status, boolean keepCallback) {
                // String overload for payloads that are already serialized, such as text built
                // with wrapJsVar, as opposed to a JSON array.
                JSUtil.execCallback((IWebview) webView, callbackId, args, status, keepCallback);
            }

            @Override
            public String wrapJsVar(String msg, boolean pIsCallback) {
                // Passes the flag through unchanged, so the callback-or-not choice rests entirely
                // with JSUtil.
                return JSUtil.wrapJsVar(msg, pIsCallback);
            }
        };
    }

    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        // Installs the bridge, then passes the context and runtime arguments on unchanged, so the
        // delegate sees the same startup as this feature.
        OnKoPluginImpl();
        mKoPluginImpl.onStart(pContext,pSavedInstanceState,pRuntimeArgs);
    }

    public void Test(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.Test(pWebview,array);
    }

    public void PlayWuDunCameraPluginFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PlayWuDunCameraPluginFunction(pWebview, array);
    }

    public void JkezPluginFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.JkezPluginFunction(pWebview, array);
    }

    /**
     * 易汇硬件打开身份证开始扫描识别。
     */
    public void YH_ScanningIdCard(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.YH_ScanningIdCard(pWebview, array);
    }

    public void BaiduOCR_IDCard(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BaiduOCR_IDCard(pWebview, array);
    }

    public void BaiduOCR_SeniorsCard(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BaiduOCR_SeniorsCard(pWebview, array);
    }

    public void ZM_IDCardReader(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.ZM_IDCardReader(pWebview, array);
    }


    public void GetUrineData(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.GetUrineData(pWebview, array);
    }


    public void BLT_XindianCeliang(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BLT_XindianCeliang(pWebview, array);
    }

    public void BLT_XindianGetOneData(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BLT_XindianGetOneData(pWebview, array);
    }

    public void BLT_XindianDisConect(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.BLT_XindianDisConect(pWebview, array);
    }

    /**
     * 易狐智能门锁登录
     */
    public void LoginSmartDoor(IWebview pWebview, JSONArray array) {
    }

    /**
     * 易狐智能门锁开门
     */
    public void OpenSmartDoor(IWebview pWebview, JSONArray array) {
    }

    /**
     * 金士顿刷卡器
     */
    public void CardReaderFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.CardReaderFunction(pWebview, array);
    }

    public void PlayVideoStream(final IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PlayVideoStream(pWebview, array);
    }

    /**
     * 萤石WIFI配置
     */
    public void EzWifiSettingFunction(final IWebview pWebview, JSONArray array) {
        mKoPluginImpl.EzWifiSettingFunction(pWebview, array);
    }

    /**
     * H5聊天页面
     */

    public void H5Chat(final IWebview pWebview, JSONArray array) {
        mKoPluginImpl.H5Chat(pWebview, array);
    }

    public void ApkUpdate(final IWebview pWebview, JSONArray array) {
        mKoPluginImpl.ApkUpdate(pWebview, array);
    }

    /**
     * Static, so code without a feature instance can reach the delegate's static helper with only
     * a Context and the URL.
     */
    public static void openBrowser(Context context, String downloadApkUrl) {
        KoPluginImplNew.openBrowser(context, downloadApkUrl);
    }

    public void OpenOtherAPP(final IWebview pWebview, JSONArray array) {
        mKoPluginImpl.OpenOtherAPP(pWebview, array);
    }

    //银联支付
    public void UnionPay(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.UnionPay(pWebview, array);
    }

    //大华录像机
    public void PlayCameraPluginFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PlayCameraPluginFunction(pWebview, array);
    }

    //乐橙录像机
    public void PlayLeChengCameraPluginFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PlayLeChengCameraPluginFunction(pWebview, array);
    }

    /**
     * Takes the JSON text as a single string rather than a webview and argument array, so it does
     * not have the shape of the other bridge entries.
     */
    public void PutSysConfig(String UserInfoJson) {
        mKoPluginImpl.PutSysConfig(UserInfoJson);
    }


    public void PutLoginUser(String UserInfoJson) {
        mKoPluginImpl.PutLoginUser(UserInfoJson);
    }

    public void PluginTestFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PluginTestFunction(pWebview, array);
    }

    public void PluginTestFunctionArrayArgu(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PluginTestFunctionArrayArgu(pWebview, array);
    }

    public void PutLoginUserFunction(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.PutLoginUserFunction(pWebview, array);
    }

    public void ConnectRongCloud(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.ConnectRongCloud(pWebview, array);
    }

    public void InviteChatsTime(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.InviteChatsTime(pWebview, array);
    }

    public void InviteChats(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.InviteChats(pWebview, array);
    }

    public void InitRCFriends(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.InitRCFriends(pWebview, array);
    }

    public void RefreshTotalMessage(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.RefreshTotalMessage(pWebview, array);
    }

    public void InviteVideoCalls(IWebview pWebview, JSONArray array) {
        mKoPluginImpl.InviteVideoCalls(pWebview, array);
    }

    /**
     * Synchronous form: the delegate's string is returned as is and becomes this call's result,
     * unlike the void methods which give nothing back here.
     */
    public String PluginTestFunctionSyncArrayArgu(IWebview pWebview, JSONArray array) {
        return mKoPluginImpl.PluginTestFunctionSyncArrayArgu(pWebview, array);
    }

    public String PluginTestFunctionSync(IWebview pWebview, JSONArray array) {
        return mKoPluginImpl.PluginTestFunctionSync(pWebview, array);
    }

    /**
     * Takes the permission names and a callback id directly rather than reading them from a JSON
     * array.
     */
    public void permission(String[] requests, IWebview pWebview, String callbackID) {
        mKoPluginImpl.permission(requests, pWebview, callbackID);
    }

    public void GetPermission(IWebview iWebview, JSONArray jsonArray) {
        mKoPluginImpl.GetPermission(iWebview, jsonArray);
    }
}
