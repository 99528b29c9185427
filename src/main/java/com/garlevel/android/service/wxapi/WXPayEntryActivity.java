/*
 * Declares the library's weixin payment callback activity under this package, inheriting all its
 * behavior unchanged.
 */
package com.garlevel.android.service.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {};
