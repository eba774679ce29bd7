/*
 * Runs the runtime permission flow for an activity. checkNotAllowPermission either reports that
 * nothing needs asking or starts a system request; solvePermissionRequestResult turns the later
 * grant results into a listener callback; showAlertDialog offers a retry or ends the process. The
 * shared instance holds one listener, which must be set before results or dialog clicks arrive,
 * because it is called without a null check.
 */
package com.qualevel.game.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.qualevel.game.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestUtil {
    /**
     * onPermissionResult carries whether every requested permission was granted;
     * onPermissionRequestSuccess signals that nothing is left to ask.
     */
    public interface PermissionRequestListener {
        void onPermissionResult(int requestCode, boolean isAllow);
        void onPermissionRequestSuccess();
    }
    private PermissionRequestListener mPermissionRequestListener;
    private static volatile PermissionRequestUtil instance;

    public static PermissionRequestUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionRequestUtil.class) {
                if (instance == null) {
                    instance = new PermissionRequestUtil();
                }
            }
        }
        return instance;
    }

    public void setPermissionRequestListener(PermissionRequestListener listener) {
        mPermissionRequestListener = listener;
    }

    /**
     * Returns true when no request is needed: an empty array, all permissions already held, or a
     * platform below API 23, where permissions are granted at install.
     */
    public boolean checkNotAllowPermission(Activity activity, String[] permissions, int requestCode) {
        if (permissions.length == 0) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denyPermission = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                    denyPermission.add(permission);
            }
            if (denyPermission.isEmpty()) {
                return true;
            } else {
                // Asks again for the whole array, not just the denied entries. The answer arrives
                // later at the activity, so false means the caller must wait.
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 处理权限申请结果
     *
     * @param requestCode  请求码
     * @param grantResults 权限组
     */
    public void solvePermissionRequestResult(int requestCode, int[] grantResults) {
        // An empty or null result array means the request was interrupted; it counts as refused.
        if (grantResults == null || grantResults.length == 0) {
            mPermissionRequestListener.onPermissionResult(requestCode, false);
            return;
        }
        boolean isAllow = true;
        // A single DENIED entry makes the whole request count as refused, e.g. results granted
        // then denied give false.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isAllow = false;
                break;
            }
        }
        mPermissionRequestListener.onPermissionResult(requestCode, isAllow);
    }

    /**
     * 展示弹框
     * @param activity 界面
     * @param permissions 需要申请的权限组
     * @param requestCode 请求码
     */
    public void showAlertDialog(Activity activity, String[] permissions, int requestCode) {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.tip));
            builder.setMessage(activity.getResources().getString(R.string.agree_permission));
            builder.setCancelable(false);

            builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Cancelling ends the app; the dialog is not cancelable, so the user has
                        // no other way out.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    });

            builder.setPositiveButton(activity.getResources().getString(R.string.confirm),
                    (dialog, which) -> {
                        dialog.dismiss();
                        // Confirm checks again. If anything is still missing, a new system request
                        // starts and success waits for its result.
                        if (checkNotAllowPermission(activity, permissions, requestCode)) {
                            mPermissionRequestListener.onPermissionRequestSuccess();
                        }
                    });
            builder.create().show();
        });
    }
}
