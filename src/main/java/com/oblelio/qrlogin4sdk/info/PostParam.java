/*
 * Holds one name and value of the login form, as an Apache BasicNameValuePair.
 */
package com.oblelio.qrlogin4sdk.info;

import org.apache.http.message.BasicNameValuePair;

/**
 * 登录接口的一个POST参数
 *
 */
public class PostParam extends BasicNameValuePair {

    private static final long serialVersionUID = 1L;

    public PostParam(String name, String value) {
        super(name, value);
    }
}
