package com.oblelio.qrlogin4sdk.inf;

import com.oblelio.qrlogin4sdk.info.AccountInfo;

/**
 * Implemented by the game and handed in through QrLoginSDKInfo. Called on the UI thread with the
 * login code, its message and, when the code is 0, the account.
 */
public interface IQrLoginCallBack {
    void qrLoginResult(int code, String msg, AccountInfo accountInfo);
}
