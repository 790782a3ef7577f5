/*
 * Serializable settings for the login request, passed to StartQRActivity as the "loginparams"
 * intent extra; apiUrl must be non-empty or login stops with R103, and apiKey is appended last in
 * the signature string.
 */
package com.oblelio.qrlogin4sdk.info;

import java.io.Serializable;

public class QrLoginPostParams implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 登录接口的URL
     */
    public String apiUrl = "";

    /**
     * qrcode接口秘钥key
     */
    public String apiKey = "";

    public String platformName = "default";

    public String ext = "";

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public QrLoginPostParams() {
    }

    public QrLoginPostParams(String apiUrl, String apiKey) {
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
    }
}
