/*
 * Builds the settings screen, which opens the login or profile, skin, feedback and about screens.
 * It also starts an update download through a service and uploads the user's location, time zone
 * and prayer times to the server. The inflated layout is kept in mContentView, and each view
 * creation runs initView, which also marks the version row from the shared init info, then
 * initEvent, which routes taps to onClick by view id. onStart and onHiddenChanged refresh the
 * login row from LoginUtility and the stored user. onStart may also add a tutorial overlay to the
 * hosting AppStartActivity's mainLayout, and dismissing it records a flag in memory and in shared
 * preferences.
 */
package com.lanveria.prayscreenlock.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.activity.AboutUsActivity;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.FeedBackActivity;
import com.lanveria.prayscreenlock.activity.LoginActivity;
import com.lanveria.prayscreenlock.activity.SelfInfoDisplayActivity;
import com.lanveria.prayscreenlock.activity.SkinActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.VersionEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.service.StarLockService;
import com.lanveria.prayscreenlock.util.EnviromentUtil;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.OneTouchRelativeLayout;
import com.lanveria.prayscreenlock.util.ScreenAdapterUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 更多界面
 *
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    // 更多界面各项子Tab
    private TextView mTvLogin;
    private TextView mTvChangeSkin;
    private TextView mTvFeedBack;
    private TextView mTvNewVersion;
    private RelativeLayout mRlChangeInfo;
    private TextView mTvChange;
    private TextView mUploadError;
    private ImageView mIvUserIcon;
    private TextView mIvAboutUs;
    /**
     * Overlay added to the host activity's layout by showThirdTutorial; once set it is never
     * cleared, so onStart adds it at most once per fragment instance.
     */
    private OneTouchRelativeLayout third_tutorial;
    /**
     * Page name passed to both the analytics start call in onResume and the end call in onPause,
     * so the two calls use the same string.
     */
    private final String pageName = "MoreFragment";

    private ImageView mIvBack;
    private TextView mTvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The content view is inflated only once per fragment instance; on later view creations
        // the cached tree is first removed from its former parent, because a View can have only
        // one parent and adding it again would throw.
        if (null == mContentView) {
            mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_more, container, false);
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // initView and initEvent run on every call, so view lookups and click listeners are
        // reapplied to the same cached tree.
        initView(mContentView);
        initEvent();
        return mContentView;
    }

    private void showThirdTutorial() {
        // The overlay is built in code: a full-screen OneTouchRelativeLayout holding a text block,
        // a down arrow, a hint image and an OK image, each centred horizontally and placed by top
        // margin alone.
        third_tutorial = new OneTouchRelativeLayout(getActivity());
        RelativeLayout rl = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.tutorial_text, null);
        LayoutParams param_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins are given in dp and converted to pixels so placement holds across densities;
        // from top to bottom the order is hint image 70, arrow 120, text 159, OK image 250.
        param_1.topMargin = ScreenAdapterUtil.dip2px(159);
        third_tutorial.addView(rl, param_1);

        ImageView im_1 = new ImageView(getActivity());
        im_1.setImageResource(R.drawable.tutorial_arrow_down);
        LayoutParams param_2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_2.topMargin = ScreenAdapterUtil.dip2px(120);
        param_2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        third_tutorial.addView(im_1, param_2);

        ImageView im_2 = new ImageView(getActivity());
        im_2.setImageResource(R.drawable.tutorial_text3);
        LayoutParams param_3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_3.topMargin = ScreenAdapterUtil.dip2px(70);
        param_3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        third_tutorial.addView(im_2, param_3);

        ImageView im_ok = new ImageView(getActivity());
        im_ok.setImageResource(R.drawable.tutorial_ok);
        LayoutParams param_ok = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param_ok.topMargin = ScreenAdapterUtil.dip2px(250);
        param_ok.addRule(RelativeLayout.CENTER_HORIZONTAL);
        third_tutorial.addView(im_ok, param_ok);

        LayoutParams rl_param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        third_tutorial.setLayoutParams(rl_param);
        third_tutorial.setBackgroundResource(R.color.full_screen); // 设全屏背景

        // A touch reported by the layout removes the overlay, sets the in-memory flag checked by
        // onStart and stores "third_tutorial" as true in the "default" preferences.
        third_tutorial.setOnTouchTriggered(new OneTouchRelativeLayout.touchlistener() {

            @Override
            public void ontouchtrigger() {
                if (third_tutorial != null) {
                    ((AppStartActivity)getActivity()).mainLayout.removeView(third_tutorial);
                    Common.isThirdTutorialShow = true;
                    SharedPreferences sp = getActivity().getSharedPreferences("default", Context.MODE_PRIVATE);
                    sp.edit().putBoolean("third_tutorial", true).commit();
                }
            }
        });
        ((AppStartActivity)getActivity()).mainLayout.addView(third_tutorial);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mTvLogin = (TextView) view.findViewById(R.id.tv_setting_login);
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.GONE);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.fragment_more);
        mTvChangeSkin = (TextView) view.findViewById(R.id.tv_setting_skin);
        mTvFeedBack = (TextView) view.findViewById(R.id.tv_setting_feedback);
        mRlChangeInfo = (RelativeLayout) view.findViewById(R.id.rl_login_state);
        mTvChange = (TextView) view.findViewById(R.id.tv_change_info);
        mUploadError = (TextView) view.findViewById(R.id.upload_error);
        mTvNewVersion = (TextView) view.findViewById(R.id.tx_newversion);
        // The badge is touched only when init info with an update entry exists; otherwise the
        // layout's own drawables stay. A force value of 0 shows the new icon, on the left for an
        // Arabic locale so it sits at the reading end of right-to-left text, and on the right
        // otherwise; any other force value clears all four drawables.
        if (Common.getInitInfo() != null && Common.getInitInfo().getUpdate() != null) {
            if (Common.getInitInfo().getUpdate().getForce() == 0) {
                if (EnviromentUtil.getLocalLanguage(getActivity()).equals("ar")) {
                    mTvNewVersion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_icon, 0, 0, 0);
                } else {
                    mTvNewVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_icon, 0);
                }

            } else {
                mTvNewVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        mIvUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        mIvAboutUs = (TextView) view.findViewById(R.id.tv_about_us);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Every listener is this fragment; onClick dispatches on the tapped view's id.
        mTvLogin.setOnClickListener(this);
        mTvChangeSkin.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
        mTvNewVersion.setOnClickListener(this);
        mRlChangeInfo.setOnClickListener(this);
        mTvNewVersion.setOnClickListener(this);
        mUploadError.setOnClickListener(this);
        mIvAboutUs.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Page start is recorded after the superclass resume, and onPause records the matching
        // end.
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onClick(View v) {
        // jumpIntent serves only the skin and feedback cases; the login and about cases build
        // their own intents.
        Intent jumpIntent = new Intent();
        Activity activity = getActivity();
        switch (v.getId()) {
            case R.id.rl_login_state:
            case R.id.tv_setting_login:
                Intent intent = new Intent();
                // Logged-in users go to their profile screen; others go to the login screen, with
                // fromType set to MORE_SETTINGS in the intent extras.
                if (LoginUtility.isLogin()) {
                    intent.setClass(getActivity(), SelfInfoDisplayActivity.class);
                } else {
                    intent.putExtra("fromType", LoginActivity.MORE_SETTINGS);
                    intent.setClass(getActivity(), LoginActivity.class);
                }
                getActivity().startActivity(intent);
                break;
            case R.id.tv_setting_skin:
                jumpIntent.setClass(getActivity(), SkinActivity.class);
                activity.startActivity(jumpIntent);
                break;
            case R.id.tv_setting_feedback:
                jumpIntent.setClass(getActivity(), FeedBackActivity.class);
                activity.startActivity(jumpIntent);
                break;
            case R.id.tv_about_us:
                Intent aboutUs = new Intent();
                aboutUs.setClass(getActivity(), AboutUsActivity.class);
                getActivity().startActivity(aboutUs);
                break;
            case R.id.tx_newversion:
                startUpdate();
                break;
            case R.id.upload_error:
                // The hint toast appears as soon as the item is tapped, before the request is
                // built or sent.
                Toast.makeText(getActivity(), R.string.hint_upload, Toast.LENGTH_SHORT).show();
                HashMap<String, Object> param = new HashMap<String, Object>();
                // Payload: the shared coordinates, the device time zone id, the user token only
                // when logged in, the current time as epoch milliseconds in string form, and an
                // empty city.
                param.put("latitude", Common.mUserLatitude);
                param.put("longitude", Common.mUserLongitude);
                param.put("timezone", Time.getCurrentTimezone());
                if (LoginUtility.isLogin()) {
                    param.put("user_token", Common.getLoginUser().getUser_token());
                }
                param.put("currentdate", "" + System.currentTimeMillis());
                param.put("city", "");
                // Each entry of the shared prayer-time list goes to the same index in the array;
                // for example, three entries become a three-element array. The array is sent as
                // its JSON text under "pray_times", and an entry that JSONArray rejects is only
                // logged.
                JSONArray jsonArray = new JSONArray();
                int count = Common.mPrayTimeList.size();
                for (int i = 0; i < count; i++) {
                    try {
                        jsonArray.put(i, Common.mPrayTimeList.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                param.put("pray_times", jsonArray.toString());
                // Both callbacks are empty, so the outcome of the upload is not acted on here.
                Request.RequestListener<BaseEntity> listener = new Request.RequestListener<BaseEntity>() {

                    @Override
                    public void onSuccess(BaseEntity response) {

                    }

                    @Override
                    public void onError(int stCode, String errMsg) {

                    }
                };
                ServerRequest.uploadUserWrongInfo(listener, param);
                break;
        }
    }

    /**
     * Shows string resource rId on the login row and keeps the id as the view's tag, so the
     * current label can be read back from the view.
     */
    public void setLoginState(int rId) {
        mTvLogin.setText(getActivity().getString(rId));
        mTvLogin.setTag(rId);
    }

    @Override
    public void onStart() {
        // Runs on every start, before the superclass call, so changes made in the login or profile
        // screens appear on return.
        setLoginState();
        // The tutorial is shown only while the in-memory flag is unset and no overlay was added yet;
        // the flag is set when the overlay is dismissed.
        if (!Common.isThirdTutorialShow && third_tutorial == null) {
            showThirdTutorial();
        }
        super.onStart();
    }

    /**
     * When logged in, the avatar is loaded from the stored user's URL, the nickname replaces the
     * login text and the change-info hint is shown. Otherwise the login string, the default avatar
     * and a hidden hint are applied, and only this branch also sets the row's tag through
     * setLoginState(int).
     */
    public void setLoginState() {
        boolean isLogin = LoginUtility.isLogin();
        if (isLogin) {
            ImageLoader.getInstance().load(Common.getLoginUser().getAvatar(), mIvUserIcon);
            mTvLogin.setText(Common.getLoginUser().getNickname());
            mTvChange.setVisibility(View.VISIBLE);
        } else {
            setLoginState(R.string.more_login);
            mTvChange.setVisibility(View.GONE);
            mIvUserIcon.setImageResource(R.drawable.mini_avatar_shadow);
        }
    }

    /**
     * 是否有软件更新
     */
    public boolean isUpdate() {
        // Returns true whenever any update entry exists.
        return Common.getInitInfo().getUpdate() != null;
    }

    /**
     * 开始更新
     */
    public void startUpdate() {
        // Start-service intent for StarLockService with the action "action_download"; the URL and
        // url_type travel in the extras bundle.
        Intent intent = new Intent();
        intent.setAction("action_download");
        intent.setClass(getActivity(), StarLockService.class);
        Bundle b = new Bundle();
        // type stays 0 unless a store URL is chosen below.
        int type = 0;
        VersionEntity mVersionEntity = Common.getInitInfo().getUpdate();
        if (isUpdate()) {
            // A non-empty store URL wins and sets url_type 1; otherwise (null or empty) the APK URL
            // is sent with url_type 0.
            if (mVersionEntity.getGp_url() != null && !"".equals(mVersionEntity.getGp_url())) {
                type = 1;
                b.putString("apk_url", mVersionEntity.getGp_url());
            } else {
                b.putString("apk_url", mVersionEntity.getApk_url());
            }
            b.putInt("url_type", type);
            intent.putExtras(b);
            getActivity().startService(intent);
        } else {
            // With no update entry, nothing is started and only a toast saying the app is current
            // appears.
            Toast.makeText(getActivity(), R.string.newest_version, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes the login row when the fragment is shown or hidden, since onStart does not run
        // when a hidden fragment is shown again.
        setLoginState();
        super.onHiddenChanged(hidden);
    }

}
