/*
 * Declares the callback that receives the text decoded from a scanned code.
 */
package com.oblelio.qrlogin4sdk.inf;

/**
 * 接收扫码得到的字符串
 *
 */
public interface IQrResulCallBack {
    void handleQrResult(String result);
}
