/*
 * Fetches a single wish from the server and displays its author's avatar, nickname, region, text
 * and gender icon, with two actions beneath it. Without a network connection, or when the request
 * fails, the wish layout is hidden and an error text is shown instead. A successful fetch stores
 * the wish and author IDs, which the two click actions then send back. The first action throws the
 * wish out and closes the screen without waiting for a reply. The second action completes the wish
 * and, once the server returns a dialog ID, opens MyChatActivity for that dialog. Each fetch also
 * updates Common.WISH_POOL_LIMIT with the remaining quota.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.DialogEntity;
import com.lanveria.prayscreenlock.entity.WishUserEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.lanveria.prayscreenlock.widget.PortraitImage;

public class WishPoolActivity extends BaseActivity implements View.OnClickListener {
    private TextView mUserIdentity;
    private TextView mUserLocation;
    private TextView mUserContent;
    private TextView mMenuTv_1;
    private TextView mMenuTv_2;
    private TextView mTvError;
    private RelativeLayout mLRelativeLayout;
    /**
     * Filled only by updateViewWithData, so it is still null if a button is tapped before the
     * fetch succeeds.
     */
    private String mWishId;
    private String mUserIdentifier;
    private String mDialogId;
    private PortraitImage mWishUserHead;
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishpool);
        initView();
        getWishFromNetwork();
    }
    
    private void getWishFromNetwork() {
        // The network is checked before showing the progress dialog, so the offline path never
        // shows a dialog it would need to dismiss.
        if(!NetworkUtil.isNetworkAvailable()) {
            mLRelativeLayout.setVisibility(View.GONE);
            mTvError.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }else {
            showProgressDialog();
            ServerRequest.GetAWish(new Request.RequestListener<WishUserEntity>() {

                @Override
                public void onSuccess(WishUserEntity response) {
                    // The quota is copied before any view change, so it is recorded even if a
                    // later step in this callback throws.
                    Common.WISH_POOL_LIMIT = response.getGet_wish_quota();
                    dismissProgressDialog();
                    mLRelativeLayout.setVisibility(View.VISIBLE);
                    mTvError.setVisibility(View.GONE);
                    updateViewWithData(response);
                }

                @Override
                public void onError(int stCode, String errMsg) {
                    dismissProgressDialog();
                    mLRelativeLayout.setVisibility(View.GONE);
                    mTvError.setVisibility(View.VISIBLE);
                }
            }, WishUserEntity.class);
        }

    }

    private void initView() {
        mWishUserHead = (PortraitImage) findViewById(R.id.wish_user_head);
        mUserIdentity = (TextView) findViewById(R.id.user_identity);
        mUserLocation = (TextView) findViewById(R.id.user_location);
        mUserContent = (TextView) findViewById(R.id.user_text);
        mMenuTv_1 = (TextView) findViewById(R.id.tv_1);
        mMenuTv_2 = (TextView) findViewById(R.id.tv_2);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mLRelativeLayout = (RelativeLayout) findViewById(R.id.rl_pool);
        mMenuTv_1.setOnClickListener(this);
        mMenuTv_2.setOnClickListener(this);
    }

    private void updateViewWithData(WishUserEntity entity) {
        // For Quran-type wishes only one action remains. It is labelled "Complete" but still goes
        // through the throw-out request bound to tv_1.
        if(entity.getType().equals(WishUserEntity.TYPE_QURAN)){
            mMenuTv_2.setVisibility(View.GONE);
            mUserLocation.setVisibility(View.GONE);
            findViewById(R.id.user_from).setVisibility(View.GONE);
            mMenuTv_1.setText(R.string.Complete);
        }
        // Loading is delegated to ImageLoader, which receives the avatar URL and the target view.
        ImageLoader.getInstance().load(entity.getAvatar(),mWishUserHead);
        
        mUserLocation.setText(entity.getRegion());
        mUserContent.setText(entity.getContent());
        mUserIdentity.setText(entity.getNickname());
        mWishId = entity.getWish_id();
        mUserIdentifier = entity.getUser_identifier();
        // Only the exact string "female" selects the female icon, so any other value, including
        // null, shows the male icon.
        if ("female".equals(entity.getGender())) {
            
            mUserIdentity.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.female), null);
        } else {
            mUserIdentity.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.male), null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_1:
            // The listener ignores both outcomes, and finish() runs immediately after the request
            // is issued instead of waiting for the reply.
            ServerRequest.ThrowOutWish(mWishId, new Request.RequestListener<BaseEntity>() {

                @Override
                public void onSuccess(BaseEntity response) {

                }

                @Override
                public void onError(int stCode, String errMsg) {

                }
            }, BaseEntity.class);
            finish();
            break;
        case R.id.tv_2:
            // The author identifier goes with the wish ID, and the chat opens only once the server
            // returns a non-null DialogEntity.
            ServerRequest.CompleteWish(mWishId, mUserIdentifier, new Request.RequestListener<DialogEntity>() {

                @Override
                public void onSuccess(DialogEntity response) {
                    if(response!= null){
                        mDialogId = response.getDialog_id();
                        Intent intent = new Intent();
                        intent.setClass(WishPoolActivity.this, MyChatActivity.class);
                        // MyChatActivity receives the dialog through the "dialog_id" extra, the
                        // same key SplashActivity forwards.
                        intent.putExtra("dialog_id", mDialogId);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onError(int stCode, String errMsg) {

                }
            }, DialogEntity.class);
            break;
        default:
            break;
        }
    }
}
