/*
 * Builds a centred, non-cancelable loading dialog from the loading_dialog style and layout, and
 * keeps the latest one in a static field. The instance methods act on that static dialog rather
 * than on this. setMessage writes into its tv_loading_text, and focus changes start the Animatable
 * background of its iv_loading_icon. createDialog must run before the dialog is shown or given a
 * message.
 */
package com.lanveria.prayscreenlock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;

public class CustomProgressDialog extends Dialog
{
    /**
     * Each createDialog call overwrites this field; nothing here clears it.
     */
    private static CustomProgressDialog customProgressDialog = null;

    public static CustomProgressDialog createDialog(Context context)
    {
        customProgressDialog = new CustomProgressDialog(context,
                R.style.loading_dialog);
        customProgressDialog.setContentView(R.layout.loading_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own content shows.
        customProgressDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        
        customProgressDialog.setCancelable(false);

        return customProgressDialog;
    }

    public CustomProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }

    protected CustomProgressDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);

    }

    /**
     * Runs on both gaining and losing focus. The icon's background must be Animatable, or the cast
     * throws.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (customProgressDialog == null)
        {
            return;
        }

        ImageView imageView = (ImageView) customProgressDialog
                .findViewById(R.id.iv_loading_icon);
        Animatable animationDrawable = (Animatable) imageView
                .getBackground();
        animationDrawable.start();
    }

    public CustomProgressDialog setTitile(String strTitle)
    {
        return customProgressDialog;
    }

    /**
     * A missing text view is skipped; the shared dialog is returned for chaining.
     */
    public CustomProgressDialog setMessage(String strMessage)
    {
        TextView tvMsg = (TextView) customProgressDialog
                .findViewById(R.id.tv_loading_text);

        if (tvMsg != null)
        {
            tvMsg.setText(strMessage);
        }

        return customProgressDialog;
    }
}
