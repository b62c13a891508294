/*
 * Lets the user type a wish and submit it to the server. Tapping the send button reads the text
 * and the device time-zone ID, then sendMyWish checks, in order, for a network connection, empty
 * text and a length of five characters or fewer, showing a toast for the first check that fails.
 * If all checks pass, the wish is sent with type "far". A progress dialog from BaseActivity stays
 * up until either callback runs. A successful send records the new quota in Common.WISH_LIMIT,
 * sets MAKEWISH_SUCCESS and closes the screen.
 */
package com.lanveria.prayscreenlock.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.CountLimitEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.NetworkUtil;

import java.util.TimeZone;

public class WishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity; set to true on a successful send and never cleared in
     * this class.
     */
    public static boolean MAKEWISH_SUCCESS = false;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtnFar;
    private EditText mEtMes;
    private String wishType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish);
        initView();
        initEvent();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnFar = (Button) findViewById(R.id.btn_far_wish);
        mEtMes = (EditText) findViewById(R.id.ed_wish);

        mTvTitle.setText(R.string.explore_wish_title);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mBtnFar.setOnClickListener(this);
    }

    public void sendMyWish(String type, String content, String timezone) {
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT)
                    .show();
        }
        else if(content.equals("")) {
            Toast.makeText(this, R.string.wish_text_empty, Toast.LENGTH_SHORT).show();
        }
        else if(content.length() <= 5) {
            Toast.makeText(this, R.string.wish_less_length, Toast.LENGTH_SHORT).show();
        }
        else {
            showProgressDialog();
            ServerRequest
                    .makeWish(content, type, timezone,
                            new Request.RequestListener<BaseEntity>() {

                                @Override
                                public void onSuccess(BaseEntity response) {
                                    dismissProgressDialog();
                                    MAKEWISH_SUCCESS = true;
                                    Toast.makeText(WishActivity.this,
                                            R.string.make_wish_success, Toast.LENGTH_LONG)
                                            .show();
                                    // The cast holds because CountLimitEntity.class is the
                                    // response type passed to makeWish, so the listener receives
                                    // that subclass.
                                    Common.WISH_LIMIT = ((CountLimitEntity)response).getPut_wish_quota();
                                    finish();
                                }

                                @Override
                                public void onError(int stCode, String errMsg) {
                                    dismissProgressDialog();
                                    Toast.makeText(WishActivity.this,
                                            R.string.greed_fail,
                                            Toast.LENGTH_LONG).show();

                                }
                            },CountLimitEntity.class);
        }
    }

    @Override
    public void onClick(View v) {
        // The text and time zone are read on every click, including the back button, where they go
        // unused.
        String mes = mEtMes.getText().toString();
        TimeZone tz = TimeZone.getDefault();
        String s = "TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT)
                + " Timezon id :: " + tz.getID();

        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.btn_far_wish:
            wishType = "far";
            // getID gives a region ID such as "Europe/London" rather than a display name, so the
            // server receives the same value whatever the locale.
            sendMyWish(wishType, mes, tz.getID());
            break;
        }

    }
}
