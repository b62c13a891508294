/*
 * Builds an AlertDialog with a title, a "Yes" button and an optional "No" button. One overload
 * takes the title as text and the other as a string resource id. The dialog is created but not
 * shown, and the most recent one is kept in a static field that is replaced on each call.
 */
package com.lanveria.prayscreenlock.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {
    private static AlertDialog mAlertDialog;
    private static Context mContext;

    private AlertDialogUtil(Context context) {
        mContext = context;
    }

    public static AlertDialog initDialog(Context mContext, String param_Title, DialogInterface.OnClickListener param_PositiveListener, DialogInterface.OnClickListener param_NegativeListener) {
        // A null negative listener leaves the dialog with only the "Yes" button.
        if (param_NegativeListener != null) {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(param_Title)
                    .setPositiveButton("Yes", param_PositiveListener)
                    .setNegativeButton("No", param_NegativeListener)
                    .create();
        } else {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(param_Title)
                    .setPositiveButton("Yes", param_PositiveListener)
                    .create();
        }
        return mAlertDialog;
    }

    /**
     * The title is looked up with getString, so rId must name a string resource or the lookup
     * throws.
     */
    public static AlertDialog initDialog(Context mContext, int rId, DialogInterface.OnClickListener param_PositiveListener, DialogInterface.OnClickListener param_NegativeListener) {
        if (param_NegativeListener != null) {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(rId))
                    .setPositiveButton("Yes", param_PositiveListener)
                    .setNegativeButton("No", param_NegativeListener)
                    .create();
        } else {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(rId))
                    .setPositiveButton("Yes", param_PositiveListener)
                    .create();
        }
        return mAlertDialog;
    }
}
