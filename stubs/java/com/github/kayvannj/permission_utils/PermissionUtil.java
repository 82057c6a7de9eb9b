package com.github.kayvannj.permission_utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for kayvannj's PermissionUtils PermissionUtil (not served): a small working
 * replacement. with(activity).request(perms).onAllGranted(f).onAnyDenied(g) builds a request;
 * ask(code) runs f at once when every permission is already held, else asks the system;
 * onRequestPermissionsResult(code, ...) runs f when every result is granted, else g.
 */
public class PermissionUtil {

    public static PermissionObject with(Activity activity) {
        return new PermissionObject(activity);
    }

    public static class PermissionObject {
        private final Activity activity;

        PermissionObject(Activity activity) {
            this.activity = activity;
        }

        public PermissionRequestObject request(String... permissions) {
            return new PermissionRequestObject(activity, permissions);
        }
    }

    public static class PermissionRequestObject {
        private final Activity activity;
        private final String[] permissions;
        private Func grantFunc;
        private Func denyFunc;
        private int requestCode;

        PermissionRequestObject(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public PermissionRequestObject onAllGranted(Func grantFunc) {
            this.grantFunc = grantFunc;
            return this;
        }

        public PermissionRequestObject onAnyDenied(Func denyFunc) {
            this.denyFunc = denyFunc;
            return this;
        }

        public PermissionRequestObject ask(int requestCode) {
            this.requestCode = requestCode;
            boolean allHeld = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    allHeld = false;
                    break;
                }
            }
            if (allHeld) {
                if (grantFunc != null) grantFunc.call();
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
            return this;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode) return;
            boolean allGranted = grantResults != null && grantResults.length > 0;
            if (allGranted) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
            }
            Func f = allGranted ? grantFunc : denyFunc;
            if (f != null) f.call();
        }
    }
}
