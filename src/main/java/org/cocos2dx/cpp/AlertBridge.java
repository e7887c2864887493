/*
 * Shows a non-cancelable Android alert dialog for native code and reports the pressed button back
 * on the GL thread. showAlert moves to the UI thread and calls alert, which builds the dialog with
 * up to three buttons. Each button's listener sends the caller's alert id and the code of its own
 * dialog slot to alertClosedCPP. The constructor stores the activity that both methods need.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AlertBridge {

    /**
     * Codes sent as button_type. Each listener reports the code that matches the dialog slot it is
     * attached to, whatever text that slot shows.
     */
    static final int BTN_ALERT_NONE = -1;
    static final int BTN_ALERT_POSITIVE = 0;
    static final int BTN_ALERT_NEUTRAL = 1;
    static final int BTN_ALERT_NEGATIVE = 2;

    private static Cocos2dxActivity mActivity;
    private static final String LOG_TAG = "Test_AlertBridge";

    /**
     * Called on the GL thread with the id given to showAlert, so native code can match the reply
     * to its request.
     */
    public static native void alertClosedCPP(final int alert_id, final int button_type);

    public AlertBridge(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    static void logMainThread(final String message) {
        log(message);
    }

    /**
     * Must run on the UI thread because it creates and shows a dialog; showAlert takes care of
     * that.
     */
    public static void alert(final int alert_id, final String title, final String msg, final String button_negative, final String button_netural, final String button_positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(title);
        builder.setMessage(msg);
        // A back press or a tap outside the dialog is ignored, so the dialog closes through its
        // buttons, and each button reports to native code.
        builder.setCancelable(false);

        // The button_negative text goes on the dialog's positive slot and reports
        // BTN_ALERT_POSITIVE; a null text leaves that slot out.
        if (button_negative != null) {
            builder.setPositiveButton(button_negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                alertClosedCPP(alert_id, BTN_ALERT_POSITIVE);
                            }
                        });
                    }
                }
            });
        }

        if (button_netural != null) {
            builder.setNeutralButton(button_netural, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                alertClosedCPP(alert_id, BTN_ALERT_NEUTRAL);
                            }
                        });
                    }
                }
            });
        }

        // The dialog's negative slot is set with no null check and carries the button_positive
        // text, reporting BTN_ALERT_NEGATIVE.
        builder.setNegativeButton(button_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            alertClosedCPP(alert_id, BTN_ALERT_NEGATIVE);
                        }
                    });
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void log(final String message) {
        Log.d(LOG_TAG, message);
    }

    public static void showAlert(final int tag, final String title, final String msg, final String negativeBtn, final String positiveBtn, final String neutralBtn) {
        log("アラート表示するよー");
        // Posted to the UI thread so alert can build the dialog. The call returns before the
        // dialog appears, and the answer comes later through alertClosedCPP.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logMainThread("メインスレッド内");
                alert(tag, title, msg, negativeBtn, positiveBtn, neutralBtn);
            }
        });

    }
}
