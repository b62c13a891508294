/*
 * Offers a choice of camera, album or cancel in a Dialog pinned to the bottom of the screen. The
 * constructor inflates the layout, hooks all three buttons to this class, sets the window to full
 * width and wrap height with its own animation, and shows it at once. Any button dismisses the
 * dialog and then, if a PicturePopListener is set, calls actionFirst for camera, actionSecond for
 * album and actionThird for anything else.
 */
package com.lanveria.prayscreenlock.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.prayscreenlock.R;

/**
 * 选择头像: camera, album or cancel, shown at the bottom of the screen
 */
public class PicturePopWindow implements View.OnClickListener
{
    private Dialog dialog;

    private PicturePopListener listener;

    public interface PicturePopListener
    {
        public void actionFirst();

        public void actionSecond();

        public void actionThird();
    }

    /**
     * Shows the popup at once. The phone argument (always "" from the callers) is not shown.
     */
    public PicturePopWindow(Context ctx, String phone)
    {
        dialog = new Dialog(ctx, R.style.myDialog);
        View view = LayoutInflater.from(ctx).inflate(R.layout.picture_pop_window, null);
        view.findViewById(R.id.btn_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_album).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Because show runs inside the constructor, setPopListener can only be called after the
        // dialog is visible; a tap before that closes it with no callback.
        show(phone);
    }

    public void show(String phone)
    {
        dialog.show();
    }

    public void setPopListener(PicturePopListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed before the null check, so the popup closes even with no listener set.
        dialog.dismiss();
        if (listener == null)
        {
            return;
        }
        switch (v.getId())
        {
        case R.id.btn_camera:
            listener.actionFirst();
            break;
        case R.id.btn_album:
            listener.actionSecond();
            break;
        default:
            listener.actionThird();
            break;
        }
    }
}
