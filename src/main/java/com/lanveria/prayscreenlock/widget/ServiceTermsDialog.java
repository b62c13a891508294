/*
 * Shows a web page in a dialog built from service_clause_dialog, with a title text and a close
 * button. onCreate binds the views, sizes the window to the full ScreenAdapterUtil width and 80%
 * of its height, and configures the WebView. For that reason, loadUrl and setTitle work only after
 * the dialog has been created, for example by show. Links clicked in the page open in the same
 * WebView.
 */
package com.lanveria.prayscreenlock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;

/**
 * 服务条款
 */
public class ServiceTermsDialog extends Dialog implements View.OnClickListener
{

    // 控件定义
    private Button mAgreeLegalButton;

    private WebView mMesWebView;

    private TextView tvTitleKnowledge;
    
    /**
     * Fractions of ScreenAdapterUtil.width and height applied to the window size.
     */
    private static final float percentWith = 1.0F;
    private static final float percentHeight = 0.8F;

    public ServiceTermsDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public ServiceTermsDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public ServiceTermsDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_clause_dialog);
        mAgreeLegalButton = (Button) findViewById(R.id.btn_close);
        
        mMesWebView = (WebView) findViewById(R.id.tv_mes);
        
        tvTitleKnowledge = (TextView)findViewById(R.id.tv_title);

        mAgreeLegalButton.setOnClickListener(this);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The products are truncated to int: 0.8 of a height of 1281 gives 1024.
        lp.width = (int) (ScreenAdapterUtil.width*percentWith);
        lp.height = (int) (ScreenAdapterUtil.height*percentHeight);
        getWindow().setAttributes(lp);

        WebSettings wSet = mMesWebView.getSettings();
        // Lets scripts run in the loaded page.
        wSet.setJavaScriptEnabled(true);
        mMesWebView.setWebChromeClient(new WebChromeClient());
        mMesWebView.setWebViewClient(new MyWebViewClient());

        mMesWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Wide viewport plus overview mode zoom the page out to fit the dialog's width.
        mMesWebView.getSettings().setUseWideViewPort(true);
        mMesWebView.getSettings().setLoadWithOverviewMode(true);
        // A colour of 0 is fully transparent, so the dialog background shows behind the page.
        mMesWebView.setBackgroundColor(0);
    }

    public void loadUrl(String url)
    {
        // Blanks the previous page before the new one loads; mMesWebView is bound only once
        // onCreate has run.
        mMesWebView.clearView();
        mMesWebView.loadUrl(url);

    }

    /**
     * Writes into tv_title instead of the dialog's window title.
     */
    @Override
    public void setTitle(int id)
    {
        tvTitleKnowledge.setText(id);
    }

    public void setTitle(String mes)
    {
        tvTitleKnowledge.setText(mes);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        case R.id.btn_close:
            this.dismiss();
            break;

        }
    }

    /**
     * Keeps navigation inside this WebView: each clicked link is loaded here, and returning true
     * marks the URL as handled, so no other app opens it.
     */
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            // 如果不需要其他对点击链接事件的处理返回 true，否则返回 false
            return true;
        }
    }
}
