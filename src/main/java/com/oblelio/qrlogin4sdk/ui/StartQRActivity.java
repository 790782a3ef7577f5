/*
 * Entry screen for a QR login. It reads orientation and login parameters from its intent and opens
 * CaptureActivity at once. It forwards a non-empty scan result to QrLoginHandler, and a cancelled
 * scan closes it.
 */
package com.oblelio.qrlogin4sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.oblelio.qrlogin4sdk.inf.QrLoginHandler;
import com.oblelio.qrlogin4sdk.info.QrConstant;
import com.oblelio.qrlogin4sdk.info.QrLoginPostParams;
import com.oblelio.qrlogin4sdk.info.QrLoginSDKInfo;
import com.oblelio.qrlogin4sdk.utils.JyActivityCollector;
import com.oblelio.qrlogin4sdk.utils.MResource;
import com.oblelio.qrlogin4sdk.zxing.CaptureActivity;

public class StartQRActivity extends Activity {

    private boolean IS_PORTRAIT = false;
    private View view;
    private QrLoginHandler qrLoginListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means landscape; the orientation is requested only when it differs from
        // the current request.
        IS_PORTRAIT = getIntent().getBooleanExtra("isPortrait", false);

        if (IS_PORTRAIT) {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Registered with the collector whose finishAll QrLoginHandler calls after every login
        // attempt.
        JyActivityCollector.addActivity(this);
        LayoutInflater lInflater = LayoutInflater.from(this);
        view = lInflater.inflate(MResource.getIdByName(getApplication(), "layout", "qr_activity_startqr_layout"), null);
        setContentView(view);
        qrLoginListener = new QrLoginHandler(this);
        // Overwrites any earlier parameters; without the "loginparams" extra this stores null, and
        // a later login returns R102. The handler reads this field only at login time, so it does
        // not matter that the handler is constructed first.
        QrLoginSDKInfo.loginPostParams = (QrLoginPostParams) getIntent().getSerializableExtra("loginparams");
        Intent qrIntent = new Intent(StartQRActivity.this, CaptureActivity.class);
        startActivityForResult(qrIntent, QrConstant.QR_REQUESTCODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan for this request code with a non-empty RESULT starts a login; an
        // empty result leaves this screen open with nothing running.
        if (resultCode == RESULT_OK && requestCode == QrConstant.QR_REQUESTCODE) {
            // 处理扫描结果
            if (!TextUtils.isEmpty(data.getStringExtra("RESULT"))) {
                qrLoginListener.handleQrResult(data.getStringExtra("RESULT"));
            }
        }

        // Backing out of the scanner closes this screen too; after a successful scan it stays open
        // while the login task runs.
        if (resultCode == RESULT_CANCELED) {// 返回
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
