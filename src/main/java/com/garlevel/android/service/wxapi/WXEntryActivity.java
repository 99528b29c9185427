/*
 * Declares the library's weixin OAuth callback activity under this package, inheriting all its
 * behavior unchanged.
 */
package com.garlevel.android.service.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {};
