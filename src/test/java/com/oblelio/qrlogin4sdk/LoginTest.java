/*
 * Runs QR login against LoginApiStub on a free local port and checks what reaches the game
 * callback. One test drives StartQRActivity and CaptureActivity with a drawn frame, and the rest
 * call QrLoginHandler.handleQrResult through login. The callback runs on the main looper, so
 * awaitResult idles it until result is set.
 */
package com.oblelio.qrlogin4sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.oblelio.qrlogin4sdk.inf.LoginCode;
import com.oblelio.qrlogin4sdk.inf.QrLoginHandler;
import com.oblelio.qrlogin4sdk.info.AccountInfo;
import com.oblelio.qrlogin4sdk.info.LoginResult;
import com.oblelio.qrlogin4sdk.info.QrLoginPostParams;
import com.oblelio.qrlogin4sdk.info.QrLoginSDKInfo;
import com.oblelio.qrlogin4sdk.ui.StartQRActivity;
import com.oblelio.qrlogin4sdk.zxing.CaptureActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import loginapi.LoginApiStub;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String KEY = "test-key";
    private static HttpServer api;
    private static String apiRoot;
    private LoginResult result;

    @BeforeClass
    public static void startApi() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        api = LoginApiStub.start(0, KEY);
        apiRoot = "http://127.0.0.1:" + api.getAddress().getPort();
    }

    @AfterClass
    public static void stopApi() {
        api.stop(0);
    }

    @Test
    public void scannedCodeLogsInAndReachesGameCallback() throws Exception {
        QrLoginSDKInfo.setiQrLoginCallBack((code, msg, account) -> result = new LoginResult(code, msg, account));
        QrLoginPostParams params = new QrLoginPostParams(apiRoot + "/login", KEY);
        params.setPlatformName("android");
        params.setExt("server=3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartQRActivity.class)
                .putExtra("isPortrait", true).putExtra("loginparams", params);
        // setup runs onCreate, which stores the params and starts the scanner for a result.
        StartQRActivity start = Robolectric.buildActivity(StartQRActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult scan = shadowOf(start).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Frames.feed(Frames.camera(capture), Frames.frame("session-42"));
        // Robolectric does not pass the scanner's result back by itself, so it is handed over
        // here.
        shadowOf(start).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        awaitResult();

        assertEquals(0, result.code);
        AccountInfo account = result.account;
        // The stub derives each field from the form: qr_ plus the text, platform and ext as
        // posted, and role_id as the first 8 hex digits of MD5 of the text.
        assertEquals("qr_session-42", account.account_name);
        assertEquals("android", account.platform_name);
        assertEquals("server=3", account.ext);
        assertEquals(QrLoginHandler.stringToMD5("session-42").substring(0, 8), account.role_id);
        // The token is MD5 of sign plus key, so 32 hex digits; expiry is login_time plus 7200,
        // which lies past now in seconds.
        assertEquals(32, account.token.length());
        assertTrue(account.token_expire_time > System.currentTimeMillis() / 1000);
        assertTrue(start.isFinishing());
    }

    @Test
    public void apiAnswersAndFailuresBecomeLoginResults() throws Exception {
        // With another key the sign differs from the stub's, which answers code 2 with no account.
        LoginResult wrongKey = login(new QrLoginPostParams(apiRoot + "/login", "other-key"), "session-42");
        assertEquals(2, wrongKey.code);
        assertEquals("签名错误", wrongKey.msg);
        assertNull(wrongKey.account);

        // Only /login has a handler on the stub, so /nowhere answers 404.
        LoginResult notFound = login(new QrLoginPostParams(apiRoot + "/nowhere", KEY), "session-42");
        assertEquals(LoginCode.C201, notFound.code);
        assertTrue(notFound.msg.contains("404"));

        // Non-ASCII values must reach the stub in the charset it decodes with and be signed alike,
        // or account is null.
        QrLoginPostParams chinese = new QrLoginPostParams(apiRoot + "/login", KEY);
        chinese.setPlatformName("安卓");
        assertEquals("安卓", login(chinese, "会话").account.platform_name);

        int closedPort;
        // Closing the socket at once leaves a free port with nothing listening, so connecting
        // fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(LoginCode.R106.code, login(new QrLoginPostParams("http://127.0.0.1:" + closedPort + "/login", KEY), "session-42").code);
    }

    @Test
    public void missingSettingsAreReportedInOrderOfChecks() throws Exception {
        // Each case supplies what the previous one lacked, so the next check is reached: params,
        // then URL, then scanned text.
        assertEquals(LoginCode.R102.code, login(null, "").code);
        assertEquals(LoginCode.R103.code, login(new QrLoginPostParams("", KEY), "").code);
        assertEquals(LoginCode.R104.code, login(new QrLoginPostParams(apiRoot + "/login", KEY), "").code);
    }

    @Test
    public void signIsLowercaseHexMd5WithLeadingZeros() throws Exception {
        // MD5 of a begins with 0, so dropping leading zeros would give 31 digits instead of 32.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", QrLoginHandler.stringToMD5("a"));
    }

    private LoginResult login(QrLoginPostParams params, String qrcode) throws Exception {
        QrLoginSDKInfo.setiQrLoginCallBack((code, msg, account) -> result = new LoginResult(code, msg, account));
        QrLoginSDKInfo.loginPostParams = params;
        // Cleared so that awaitResult waits for this call's answer only.
        result = null;
        new QrLoginHandler(Robolectric.buildActivity(Activity.class).setup().get()).handleQrResult(qrcode);
        awaitResult();
        return result;
    }

    private void awaitResult() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s; on timeout result stays null.
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
