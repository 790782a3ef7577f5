/*
 * Holds the request code StartQRActivity passes when starting the scanner.
 */
package com.oblelio.qrlogin4sdk.info;

public class QrConstant {
    /**
     * 打开扫码界面的请求码
     */
    public static final int QR_REQUESTCODE = 0x1001;
}
