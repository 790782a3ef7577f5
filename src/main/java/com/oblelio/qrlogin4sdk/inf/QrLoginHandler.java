/*
 * Turns a scanned QR string into a signed login request to a configured server and reports the
 * outcome to a callback. handleQrResult starts an AsyncTask. Its onPreExecute shows a progress
 * dialog on the UI thread, and its doInBackground runs loginAccountToWebGame off that thread. Its
 * onPostExecute dismisses the dialog, passes code, message and account to the callback, then calls
 * JyActivityCollector.finishAll. The callback is read once in the constructor, but the post
 * parameters are read from QrLoginSDKInfo on each login, so they may be set after the handler is
 * built.
 */
package com.oblelio.qrlogin4sdk.inf;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.oblelio.qrlogin4sdk.info.AccountInfo;
import com.oblelio.qrlogin4sdk.info.LoginResult;
import com.oblelio.qrlogin4sdk.info.PostParam;
import com.oblelio.qrlogin4sdk.info.QrLoginPostParams;
import com.oblelio.qrlogin4sdk.info.QrLoginSDKInfo;
import com.oblelio.qrlogin4sdk.utils.JyActivityCollector;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QrLoginHandler implements IQrResulCallBack {
    /**
     * Captured only at construction, so a callback registered later is not seen by this instance
     * and login returns R101.
     */
    private IQrLoginCallBack iQrLoginCallBack;
    private Context mContext;
    private ProgressDialog progressDialog;

    public QrLoginHandler(Context context) {
        mContext = context;
        iQrLoginCallBack = QrLoginSDKInfo.getiQrLoginCallBack();
    }

    @Override
    public void handleQrResult(String result) {
        // Each call runs a new task; the network work happens in loginAccountToWebGame on a
        // background thread and the result arrives in onPostExecute.
        new loginAccountToWebGameTask().execute(result);
    }

    /**
     * 用于登录游戏
     */
    private LoginResult loginAccountToWebGame(String param) {
        Log.e("oblelio", "loginAccountToWebGame");
        QrLoginPostParams postParams = QrLoginSDKInfo.loginPostParams;
        Log.e("qrCode", param);
        // The checks run in this order, so with both callback and parameters missing the result is
        // R101; none of these early returns touches the network.
        if (iQrLoginCallBack == null) {
            Log.e("oblelio", "未设置 IQrLoginCallBack");
            return LoginCode.R101;
        }
        if (postParams == null) {
            //未配置参数对象
            return LoginCode.R102;
        }
        if (postParams.apiUrl == null || postParams.apiUrl.length() < 1) {
            //未配置 API_URL
            return LoginCode.R103;
        }
        if (param == null || param.length() < 1) {
            //不是合法的游戏二维码字符串
            return LoginCode.R104;
        }
        String ver = "1.0";
        // Seconds since the epoch as a decimal string; the same string goes into both the form and
        // the signature, so the server can recompute the signature.
        String login_time = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            String platform_name = postParams.platformName;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 访问二维码
            params.add(new PostParam("qrcode", param));
            params.add(new PostParam("platform_name", platform_name));
            params.add(new PostParam("ext", postParams.ext));
            params.add(new PostParam("login_time", login_time));
            params.add(new PostParam("ver", ver));
            // 签名，如下加密规则
            StringBuffer stringBuffer=new StringBuffer();
            // The signature covers the QR string, platform name, timestamp and key concatenated
            // with no separator; for example "abc", "default", "123" and key "k" give the MD5 of
            // "abcdefault123k". The key itself is never sent, and ext and ver are not signed.
            stringBuffer.append(param).append(platform_name).append(login_time).append(postParams.apiKey);
            String sign = stringToMD5(stringBuffer.toString());
            params.add(new PostParam("sign", sign));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            HttpPost httpPost = new HttpPost(postParams.apiUrl);
            httpPost.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();
            Log.e("oblelio", "code=" + code);
            // Only an HTTP 200 body is parsed; any other status becomes C201 with the status in
            // the message, for example "网络状态异常code=500".
            if (code == HttpStatus.SC_OK) {
                String rev = EntityUtils.toString(response.getEntity(), "UTF-8");
                client.getConnectionManager().shutdown();
                JSONObject jsonObject = new JSONObject(rev);
                // optInt yields 0 when "code" is absent or not numeric, so a body without it takes
                // the success branch; missing account fields likewise become 0 or an empty string.
                int msg_code = jsonObject.optInt("code");
                String msg_text = jsonObject.optString("msg");
                if (msg_code == 0) {
                    int game_id = jsonObject.optInt("game_id");
                    String platform_name_ = jsonObject.optString("platform_name");
                    String account_name = jsonObject.optString("account_name");
                    int agent_id = jsonObject.optInt("agent_id");
                    int server_id = jsonObject.optInt("server_id");
                    String role_id = jsonObject.optString("role_id");
                    String ext = jsonObject.optString("ext");
                    String token = jsonObject.optString("token");
                    int token_expire_time = jsonObject.optInt("token_expire_time");
                    AccountInfo accountInfo = new AccountInfo(game_id, account_name, platform_name_, agent_id, server_id, role_id, ext, token, token_expire_time);
                    return new LoginResult(msg_code, msg_text, accountInfo);
                } else {
                    return new LoginResult(msg_code, msg_text);
                }
            } else {
                client.getConnectionManager().shutdown();
                return new LoginResult(LoginCode.C201, "网络状态异常code=" + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block throws, for example on a failed connection or a body
        // that is not JSON; every path returns a non-null result, and onPostExecute relies on
        // that.
        return LoginCode.R106;
    }

    @SuppressLint("DefaultLocale")
    public static String stringToMD5(String strSource) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] bytes = md5.digest(strSource.getBytes("UTF-8"));
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte temp : bytes) {
            // toHexString drops leading zeros, so each byte below 0x10 gets a "0" first; byte 0x0a
            // becomes "0a", and byte -1 masks to 255 and becomes "ff".
            if ((temp & 0xff) < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(temp & 0xFF));
        }
        return result.toString();
    }

    class loginAccountToWebGameTask extends AsyncTask<String, Void, LoginResult> {


        @Override
        protected LoginResult doInBackground(String... params) {
            return loginAccountToWebGame(params[0]);
        }

        @Override
        protected void onPostExecute(LoginResult result) {
            super.onPostExecute(result);
            // The dialog is cancelable, so the user may already have dismissed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (iQrLoginCallBack != null) {
                iQrLoginCallBack.qrLoginResult(result.code, result.msg, result.account);
            }
            // Runs on every outcome, success or failure; StartQRActivity registers itself with
            // this collector in onCreate.
            JyActivityCollector.finishAll();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(mContext, null, "正玩命加载中~~~");
            progressDialog.setCancelable(true);
        }
    }
}
