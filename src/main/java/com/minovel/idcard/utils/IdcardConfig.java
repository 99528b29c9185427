package com.minovel.idcard.utils;

import android.os.Environment;

/**
 * 身份证配置
 */

public class IdcardConfig {
    //裁切图、半身照是否保存
    public static final boolean isSaveCrop = true, isSaveHead = true;
    //保存图片路径
    public static final String saveImagePath = Environment.getExternalStorageDirectory().getPath() + "/alpha/IdCard/";

    //授权文件名
    public static final String licenseId = "05570689963F27CD9548.lic";

    //检测模式
    public static final int nAultType = 3;

}
