/*
 * Drives CaptureActivity through Frames: a blank frame leaves it scanning, and the first frame
 * holding a code ends it with that text.
 */
package com.oblelio.qrlogin4sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.oblelio.qrlogin4sdk.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void skipsFrameWithoutCodeAndReturnsTextOfFirstCode() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Raising surfaceCreated opens the camera and starts the preview.
        Camera camera = Frames.camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());

        // A blank frame holds no code, so the decoder throws and the screen stays open.
        Frames.feed(camera, Frames.frame(null));
        assertFalse(activity.isFinishing());

        Frames.feed(camera, Frames.frame("login-code-7"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("login-code-7", shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
        // closeCamera runs before finish, so the camera is released.
        assertTrue(shadowOf(camera).isReleased());
    }
}
