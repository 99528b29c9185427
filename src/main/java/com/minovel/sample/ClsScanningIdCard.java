/*
 * Entry point for callers of the card scan: it records the host activity and whether both sides
 * are wanted, launches MainActivity, and relays results back. State lives in static fields, so
 * MainActivity reaches the newest instance and its internal listener without anything passing
 * through the Intent. The internal listener logs each event and forwards it to the external
 * listener. Callers must construct an instance, then call init, then ScanningIdCard. The external
 * listener may be set at any time, because it is read when each event fires.
 */
package com.minovel.sample;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;

public class ClsScanningIdCard {
    Activity activity;
    //是否获取正反面信息
    public static boolean mGetAllMsg = false;
    /**
     * External callback; while it is null, events are only logged.
     */
    public static OnListener mOnListener;
    //自身
    public static ClsScanningIdCard mClsScanningIdCard;
    //内部自身
    public static OnListener mInternalClsScanningIdCard;

    /**
     * Each construction overwrites the shared instance, so the newest object is the one
     * MainActivity passes to callbacks.
     */
    public ClsScanningIdCard() {
        mClsScanningIdCard = this;
    }

    /**
     * 初始化
     * mActivity：Activity界面
     * GetAllMsg：是否获取正反面信息 FALSE：单次扫描（获取正面），TRUE：获取正反面
     * */
    public boolean init(Activity mActivity, boolean GetAllMsg) {
        activity = mActivity;
        mGetAllMsg = GetAllMsg;
        // OnListener is a non-static inner class, so creating it needs an enclosing instance. This
        // uses the shared one, which the constructor has already set.
        if (mClsScanningIdCard != null)
            mInternalClsScanningIdCard = Objects.requireNonNull(mClsScanningIdCard).new OnListener() {
                @Override
                public void OnStatueChange(ClsScanningIdCard mClsReadCard, String StatueMsg) {
                    Log.d("示例身份证识别：", "OnStatueChange: " + StatueMsg);
                    //对外输送调用
                    if (mOnListener != null)
                        mOnListener.OnStatueChange(mClsReadCard, StatueMsg);
                }

                @Override
                public void OnError(ClsScanningIdCard mClsReadCard, String Msg, int ErrCode) {
                    Log.d("示例身份证识别：", "OnError: " + Msg);
                    //对外输送调用
                    if (mOnListener != null)
                        mOnListener.OnError(mClsReadCard, Msg, ErrCode);
                }

                @Override
                public void OnReadFrontData(ClsScanningIdCard mClsReadCard, String Data) {
                    Log.d("示例身份证识别：", "OnReadFrontData: " + Data);
                    //对外输送调用
                    if (mOnListener != null)
                        mOnListener.OnReadFrontData(mClsReadCard, Data);
                }

                @Override
                public void OnReadBackData(ClsScanningIdCard mClsReadCard, String Data) {
                    Log.d("示例身份证识别：", "OnReadBackData: " + Data);
                    //对外输送调用
                    if (mOnListener != null)
                        mOnListener.OnReadBackData(mClsReadCard, Data);
                }

                @Override
                public void OnReadAllData(ClsScanningIdCard mClsReadCard, String Data) {
                    Log.d("示例身份证识别：", "OnReadAllData: " + Data);
                    //对外输送调用
                    if (mOnListener != null)
                        mOnListener.OnReadAllData(mClsReadCard, Data);
                }
            };
        // Returns true in every case; nothing here reports failure.
        return true;
    }

    /**身份证扫描*/
    public void ScanningIdCard() {
        // activity is null until init runs, so init must be called first.
        Intent intent = new Intent();
        intent.setClass(activity, com.minovel.sample.MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 监听，对外调用部分 ：
     * OnStatueChange：状态变化的事件，一些正在操作描述，或者是结束之类的
     * OnError：错误端口
     * OnReadFrontData：读取正面身份认证信息
     * OnReadBackData：读取背面身份认证信息
     * OnReadAllData：读取所有身份认证信息
     */
    public void SetOnListener(OnListener mmOnListener) {
        mOnListener = mmOnListener;
    }

    /**
     * Non-static, so callers create it as instance.new OnListener() {...}. The first argument of
     * each callback is whatever instance the caller of the internal listener passes, which is the
     * shared one.
     */
    public abstract class OnListener {
        public abstract void OnStatueChange(ClsScanningIdCard mClsReadCard, String StatueMsg);

        public abstract void OnError(ClsScanningIdCard mClsReadCard, String Msg, int ErrCode);

        public abstract void OnReadFrontData(ClsScanningIdCard mClsReadCard, String Data);

        public abstract void OnReadBackData(ClsScanningIdCard mClsReadCard, String Data);

        public abstract void OnReadAllData(ClsScanningIdCard mClsReadCard, String Data);
    }

}
