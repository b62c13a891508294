/*
 * Two-button AlertDialog built from the public_dialog layout, with a title, content text, and
 * cancel and confirm buttons whose labels can be replaced. Either button dismisses the dialog,
 * then calls the matching method of the optional DiaLogOnClickListenrer. The views are looked up
 * in onCreate, which runs when the dialog is first shown or created, so the setters work only
 * after that.
 */
package com.lanveria.prayscreenlock.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;

public class PublicDialog extends AlertDialog implements View.OnClickListener
{

    private TextView mTvTitle;

    private TextView mTvContent;

    private Button nBtnCancel;

    private Button nBtnConfirm;

    private DiaLogOnClickListenrer mClickListenrer;

    public PublicDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public PublicDialog(Context context)
    {
        super(context);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The custom layout replaces the AlertDialog content, and both buttons route to this
        // class's onClick.
        setContentView(R.layout.public_dialog);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mTvContent = (TextView) findViewById(R.id.tv_dialog_content);
        nBtnCancel = (Button) findViewById(R.id.btn_dialog_cancle);
        nBtnConfirm = (Button) findViewById(R.id.btn_dialog_sure);
        nBtnCancel.setOnClickListener(this);
        nBtnConfirm.setOnClickListener(this);
    }
    
    /**
     * Like every text setter below, this throws NullPointerException if called before onCreate has
     * bound the views.
     */
    public void setLeftButtonText(int cStringId) {
        nBtnCancel.setText(cStringId);
    }
    
    public void setLeftButtonText(String cString) {
        nBtnCancel.setText(cString);
    }
    
    public void setRightButtonText(int cStringId) {
        nBtnConfirm.setText(cStringId);
    }
    
    public void setRightButtonText(String cString) {
        nBtnConfirm.setText(cString);
    }

    /**
     * These setTitle methods write into tv_dialog_title, not the AlertDialog's own window title.
     */
    public void setTitle(int titleId)
    {
        mTvTitle.setText(titleId);
    }

    public void setTitle(String title)
    {
        mTvTitle.setText(title);
    }

    public void setContent(int contentId)
    {
        mTvContent.setText(contentId);
    }

    public void setContent(String content)
    {
        mTvContent.setText(content);
    }

    public void setOnclickDialogListener(DiaLogOnClickListenrer clickListenrer)
    {
        mClickListenrer = clickListenrer;
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

        case R.id.btn_dialog_cancle:
            // Dismisses before notifying, so the listener runs with the dialog already closing;
            // the confirm branch does the same.
            dismiss();
            if (mClickListenrer != null)
            {
                mClickListenrer.setOnClickCancelListener();
            }
            break;
        case R.id.btn_dialog_sure:
            dismiss();
            if (mClickListenrer != null)
            {
                mClickListenrer.setOnClickSureListener();
            }
            break;
        default:
            break;
        }
    }

    /**
     * With false, back presses no longer close the dialog, and only the two buttons do.
     */
    public void setDialogCancel(boolean flag)
    {
        setCancelable(flag);
    }

    /**
     * Called after the matching button has dismissed the dialog.
     */
    public interface DiaLogOnClickListenrer
    {
        public void setOnClickCancelListener();

        public void setOnClickSureListener();
    }

}
