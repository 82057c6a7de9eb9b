/*
 * Asks the user for the runtime permissions named in the "permissions" string-array extra and
 * reports back through the activity result: RESULT_OK once all are granted, RESULT_CANCELED as
 * soon as any is denied, finishing in both cases. When any permission calls for a rationale, a
 * confirmation dialog is shown first and the request is only made after the user taps yes.
 * onRequestPermissionsResult must forward to the stored request object, because that object is
 * what fires the grant and deny callbacks.
 */
package io.bluemoon.activity.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.daltator.fandomMainLibrary.R;
import com.github.kayvannj.permission_utils.Func;
import com.github.kayvannj.permission_utils.PermissionUtil;

import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.DialogUtil;

/**
 * M 이상에서 사용권한 체크를 위한 Activity
 */
public class PermissionActivity extends AppCompatActivity {
    /**
     * Built in onCreate and used later by both the dialog callback and onRequestPermissionsResult,
     * so it must exist before either can run.
     */
    private PermissionUtil.PermissionRequestObject requestObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash layout stays visible behind the system permission prompts.
        setContentView(R.layout.activity_splash);

        // Runtime permission requests exist only from Android M (API 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
        }

        Intent givenIntent = getIntent();
        // Returning here skips setResult, so the caller gets the default RESULT_CANCELED when the
        // activity finishes.
        if (!givenIntent.hasExtra("permissions")) {
            // 키가 존재하지 않을경우 종료
            finish();
            return;
        }
        final String[] permissions = givenIntent.getStringArrayExtra("permissions");

        // Each callback sets a result with an empty Intent and closes the activity, so exactly one
        // outcome is reported per request.
        requestObject = PermissionUtil.with(this)
                .request(permissions)
                .onAllGranted(new Func() {
                    @Override
                    protected void call() {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                })
                .onAnyDenied(new Func() {
                    @Override
                    protected void call() {
                        setResult(Activity.RESULT_CANCELED, new Intent());
                        finish();
                    }
                });

        // One dialog covers every permission: a single permission needing a rationale is enough to
        // show it before asking.
        boolean needConfirmDlg = false;
        String permStr = "";
        for (String permission : permissions) {
            // This is true when the user denied the permission earlier but did not block further
            // prompts.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission)) {
                // 커스텀 다이얼로그
                needConfirmDlg = true;
                permStr += permission + " ";
            }
        }

        if (needConfirmDlg) {
            DialogUtil.getInstance()
                      .showSingleDialog(this, 0, getString(R.string.permissionCheck),
                                     false, false,
                                     new Fm_Dlg_Default.DlgSingleListener() {
                                         @Override
                                         public void OnClick_Yes(Fm_Dlg_Default dlg) {
                                             // Uses the same request-code expression as the direct
                                             // path, so the code matches whichever branch asked.
                                             requestObject.ask(permissions.hashCode() % 0xff);
                                         }
                                     });
        } else {
            // 권한 배열의 해시코드로 requestcode를 생성
            requestObject.ask(permissions.hashCode() % 0xff);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded first so the grant or deny callback can set the result before the base class
        // handles the call.
        requestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
