/*
 * Wraps a Dialog that shows the explore_pop_window layout with the wish_times_limit text, and
 * shows it as soon as it is constructed. Back presses and outside touches do nothing. Pressing
 * close_btn notifies the optional SharePopWindowListener and then dismisses the dialog. show and
 * dismiss reopen or close the same dialog.
 */
package com.lanveria.prayscreenlock.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;

public class ExplorePopWindow implements View.OnClickListener
{
    private Dialog dialog;

    private SharePopWindowListener listener;

    private TextView mTx_1;

    private TextView mTx_2;

    public ExplorePopWindow(Context ctx)
    {
        super();
        dialog = new Dialog(ctx, R.style.myDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.explore_pop_window, null);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        mTx_1 = (TextView) view.findViewById(R.id.tx_1);
        mTx_2 = (TextView) view.findViewById(R.id.tx_2);
        // The texts are set before initPop attaches and shows the view.
        changeDialogType();
        initPop(view);
    }

    public interface SharePopWindowListener
    {
        public void onClickBtn();
    }

    /**
     * Shows the dialog first, then sizes its window to 242 by 125 via ScreenAdapterUtil.dip2px,
     * and adds the content view with those same params.
     */
    private void initPop(View dlgView)
    {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenAdapterUtil.dip2px(242);
        params.height = ScreenAdapterUtil.dip2px(125);
        dialog.getWindow().setAttributes(params);
        dialog.addContentView(dlgView, params);
    }
    
    /**
     * 显示次数限制提示并隐藏第二行文字
     */
    public void changeDialogType()
    {
        mTx_1.setText(R.string.wish_times_limit);
        mTx_2.setVisibility(View.GONE);
    }

    public void dismiss()
    {
        dialog.dismiss();
    }

    public void show()
    {
        dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.close_btn:
            // The listener runs before the dismiss; with no listener set, the button only closes
            // the dialog.
            if (listener != null)
            {
                listener.onClickBtn();
            }
            dialog.dismiss();
            break;
        default:
            break;
        }
    }

    public void setPopListener(SharePopWindowListener listener)
    {
        this.listener = listener;
    }
}
