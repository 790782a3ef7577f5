package com.oblelio.qrlogin4sdk.info;

import com.oblelio.qrlogin4sdk.inf.IQrLoginCallBack;

/**
 * Holds what the game hands to the SDK: its callback, set before StartQRActivity is started, and
 * the login params that StartQRActivity stores from its "loginparams" extra.
 */
public class QrLoginSDKInfo {
    public static QrLoginPostParams loginPostParams;

    private static IQrLoginCallBack iQrLoginCallBack;

    public static IQrLoginCallBack getiQrLoginCallBack() {
        return iQrLoginCallBack;
    }

    public static void setiQrLoginCallBack(IQrLoginCallBack iQrLoginCallBack) {
        QrLoginSDKInfo.iQrLoginCallBack = iQrLoginCallBack;
    }
}
