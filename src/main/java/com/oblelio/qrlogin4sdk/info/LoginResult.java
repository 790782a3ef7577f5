package com.oblelio.qrlogin4sdk.info;

/**
 * 登录结果
 *
 */
public class LoginResult {
    public int code;
    public String msg;
    /**
     * Set only on a successful login, otherwise null.
     */
    public AccountInfo account;

    public LoginResult(int code, String msg) {
        this(code, msg, null);
    }

    public LoginResult(int code, String msg, AccountInfo account) {
        this.code = code;
        this.msg = msg;
        this.account = account;
    }
}
