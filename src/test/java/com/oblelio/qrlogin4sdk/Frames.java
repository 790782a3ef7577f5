package com.oblelio.qrlogin4sdk;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblelio.qrlogin4sdk.zxing.CaptureActivity;

import java.util.Arrays;

import org.robolectric.util.ReflectionHelpers;

/** Plays the camera device for CaptureActivity: brings up its surface and hands it NV21 frames. */
public class Frames {
    static final int WIDTH = 640, HEIGHT = 480;

    /** A white 640x480 frame, with a QR code of the text drawn in it when the text is not null. */
    public static byte[] frame(String text) throws Exception {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        nv21[(y + 90) * WIDTH + x + 170] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** The camera that the screen opened once its preview surface came up. */
    public static Camera camera(CaptureActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        android.view.SurfaceView preview = (android.view.SurfaceView) content.getChildAt(0);
        activity.surfaceCreated(preview.getHolder());
        return ReflectionHelpers.getField(activity, "camera");
    }

    public static void feed(Camera camera, byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
