/*
 * Drives the runtime-permission flow for one activity. That activity must pass its own
 * onRequestPermissionsResult and onActivityResult callbacks on to this helper, or the flow never
 * moves on. Models are set first and applyPermissions starts the chain. Each model's requestCode
 * links a system result back to its model. A grant, a confirmed rationale or a return from
 * settings each call applyPermissions again, which scans from the first model again.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the given runtime permissions one after another. A refused permission is explained
 * and asked again; once the system no longer asks ("don't ask again"), the user is sent to the
 * app's settings page and the permissions are checked again on return. Declining either leaves
 * the activity. When all are granted the listener's onAfterApplyAllPermission runs.
 */
public class PermissionHelper {
    /**
     * Only an activity result with this code rechecks permissions, so the activity's own request
     * codes must not use it.
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;

    /**
     * One permission to ask for. Name goes in the dialog title and the settings hint, and explain
     * is the dialog message. If two models share a requestCode, findModel gives the first of them.
     */
    public static class PermissionModel {
        public String name;
        public String permission;
        public String explain;
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();

        /** One permission, named by its request code, has been granted. */
        void onApplyOnPermission(int code);
    }

    private Activity mActivity;
    /**
     * Starts empty, so calling applyPermissions before setPermissionModels reports all granted at
     * once.
     */
    private PermissionModel[] mPermissionModels = new PermissionModel[0];
    private OnApplyPermissionListener mListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setPermissionModels(PermissionModel... models) {
        // The array is kept as passed, and its order is the order in which permissions are asked.
        mPermissionModels = models;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mListener = listener;
    }

    /**
     * Asks for the first permission not yet granted, or reports that all are granted.
     */
    public void applyPermissions() {
        // Only one permission is requested per call, so each system prompt maps to a single model.
        // With models A, B and C and only A granted, B is requested and C waits for B's result.
        for (PermissionModel model : mPermissionModels) {
            if (!isGranted(model.permission)) {
                ActivityCompat.requestPermissions(mActivity, new String[]{model.permission}, model.requestCode);
                return;
            }
        }
        if (mListener != null) {
            mListener.onAfterApplyAllPermission();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionModel model = findModel(requestCode);
        if (model == null) {
            return;
        }
        // Only the first entry is read because each request carries a single permission. An empty
        // result array counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mListener != null) {
                mListener.onApplyOnPermission(requestCode);
            }
            // Moves on to the next missing permission, or fires onAfterApplyAllPermission once
            // none remain.
            applyPermissions();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, model.permission)) {
            showDialog(model, model.explain, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyPermissions();
                }
            });
        } else {
            // The system will no longer prompt, so the app's details page is the only way forward.
            // The return from that page arrives through onActivityResult.
            showDialog(model, model.explain + "，请在设置中打开" + model.name + "权限", "去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + mActivity.getPackageName()));
                            mActivity.startActivityForResult(intent, REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                        }
                    });
        }
    }

    /**
     * Back from the settings page: checks the permissions again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {
            applyPermissions();
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionModel findModel(int requestCode) {
        for (PermissionModel model : mPermissionModels) {
            if (model.requestCode == requestCode) {
                return model;
            }
        }
        return null;
    }

    private void showDialog(PermissionModel model, String message, String positive,
                            DialogInterface.OnClickListener onPositive) {
        // A finishing activity gets no dialog, so the flow stops here with no callback.
        if (mActivity.isFinishing()) {
            return;
        }
        // Not cancelable, so back or a tap outside cannot skip choosing one of the two buttons.
        new AlertDialog.Builder(mActivity)
                .setTitle("需要" + model.name + "权限")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .show();
    }
}
