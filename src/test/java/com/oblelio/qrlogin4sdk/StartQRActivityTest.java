/*
 * Checks that StartQRActivity takes its orientation and login params from the intent extras,
 * starts CaptureActivity for a result, and closes when the scan is cancelled.
 */
package com.oblelio.qrlogin4sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.oblelio.qrlogin4sdk.info.QrConstant;
import com.oblelio.qrlogin4sdk.info.QrLoginPostParams;
import com.oblelio.qrlogin4sdk.info.QrLoginSDKInfo;
import com.oblelio.qrlogin4sdk.ui.StartQRActivity;
import com.oblelio.qrlogin4sdk.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartQRActivityTest {

    @Test
    public void opensScannerInRequestedOrientationAndClosesWhenScanIsCancelled() {
        // Only the stored apiUrl is checked; the scan is cancelled, so no login result is awaited.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartQRActivity.class)
                .putExtra("isPortrait", true)
                .putExtra("loginparams", new QrLoginPostParams("http://127.0.0.1:9/login", "key"));
        StartQRActivity activity = Robolectric.buildActivity(StartQRActivity.class, intent).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The params land in the static QrLoginSDKInfo.loginPostParams, which the login step
        // reads.
        assertEquals("http://127.0.0.1:9/login", QrLoginSDKInfo.loginPostParams.apiUrl);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The request code lets the result handler tell the scanner's answer apart.
        assertEquals(QrConstant.QR_REQUESTCODE, scan.requestCode);

        // A cancelled scan with no data intent finishes the start screen.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        // Without extras the screen falls back to landscape.
        StartQRActivity landscape = Robolectric.buildActivity(StartQRActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        // The static params are overwritten with the missing extra, so nothing carries over from
        // the first screen.
        assertNull(QrLoginSDKInfo.loginPostParams);
    }
}
