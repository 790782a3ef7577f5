/*
 * Holds the fixed LoginResult values that QrLoginHandler returns for local failures, plus the code
 * it uses when the login server answers with an HTTP status other than 200.
 */
package com.oblelio.qrlogin4sdk.inf;

import com.oblelio.qrlogin4sdk.info.LoginResult;

/**
 * 用于返回各种登录结果的时候使用
 *
 */
public class LoginCode {
    public static final LoginResult R101 = new LoginResult(101, "未设置 IQrLoginCallBack");
    public static final LoginResult R102 = new LoginResult(102, "未配置登录信息");
    public static final LoginResult R103 = new LoginResult(103, "未配置API_URL");
    public static final LoginResult R104 = new LoginResult(104, "这不是合法的登录游戏二维码");
    public static final LoginResult R105 = new LoginResult(105, "这不是合法的登录游戏二维码");
    public static final LoginResult R106 = new LoginResult(106, "系统错误");
    public final static int C201 = 201;
}
