/*
 * A login screen with two ways to sign in: Facebook, through a LoginButton and a
 * UiLifecycleHelper, or a name and password sent through ServerRequest.login. On the Facebook
 * path, both session state changes and user-info fetches lead to updateUI. updateUI sends the
 * Graph user's profile to the server only once the session is open and a user has been fetched,
 * then copies the reply onto the shared Common login user. The password path checks that both
 * fields are filled and that a network is available before calling the server. Either success
 * calls LanveriaADUtil.push and finishes, and onDestroy then saves Common.getLoginUser() locally.
 */
package com.lanveria.prayscreenlock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.admobile.util.LanveriaADUtil;
import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.common.LocationApplication;
import com.lanveria.prayscreenlock.entity.FacebookUserEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import java.util.HashMap;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener{
    public final static int EXPLORE = 100;
    public final static int EXPLORE_NEARBY = 101;
    public final static int MORE_SETTINGS = 102;

    private EditText mEdUserName;
    private EditText mEdUserPassword;
    private LoginButton mTvFacebookLogin;
    private TextView mTvOwnLogin;
    private TextView mTvTitle;
    private Button mBtnLogin;
    private LoginButton loginButton;
    private ImageView mIvBack;
    private UiLifecycleHelper uiHelper;
    /**
     * Read from the launching intent's "fromType" extra, which defaults to -1 when the extra is
     * missing; it stays 0 if there is no intent, and it is passed on unchanged to
     * RegisterActivity.
     */
    private int fromType;

    /**
     * Handed to UiLifecycleHelper in onCreate, so Facebook session changes reach
     * onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    /**
     * A cancel or authorization error shows a dialog, but updateUI still runs in every case; it
     * does nothing unless the session is open and a user has been fetched.
     */
    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        if(exception instanceof FacebookOperationCanceledException
                || exception instanceof FacebookAuthorizationException){
            new AlertDialog.Builder(this)
                    .setTitle("User Cancelled!")
                    .setMessage("this operation has not been granted yet")
                    .setPositiveButton(
                            "confirm",null)
                    .show();
        }else if(state == SessionState.OPENED_TOKEN_UPDATED){
        }
        updateUI();

    }

    /**
     * Two callbacks reach this method: session state changes and user-info fetches. The request
     * goes out only when both conditions hold, so whichever event completes the pair starts it.
     */
    private void updateUI(){
        Session session = Session.getActiveSession();
        boolean enableButtons = session != null && session.isOpened();
        if(enableButtons && user != null){
            FacebookUserEntity mLoginUser = FacebookUserEntity.getLoginUser();
            mLoginUser.setFirst_name((String) user.getProperty(Common.USER_FN));
            mLoginUser.setFB_gender((String) user.getProperty(Common.USER_GENDER));
            mLoginUser.setId((String)user.getProperty(Common.USER_ID));
            mLoginUser.setLast_name((String)user.getProperty(Common.USER_LN));
            mLoginUser.setLink((String)user.getProperty(Common.USER_LINK));
            mLoginUser.setLocale((String)user.getProperty(Common.USER_LOCALE));
            mLoginUser.setName((String)user.getProperty(Common.USER_NAME));
            // The timezone property is cast to Integer, so a value of any other type there throws
            // ClassCastException.
            mLoginUser.setTimezone((Integer)user.getProperty(Common.USER_TZ));
            mLoginUser.setUpdated_time((String)user.getProperty(Common.USER_UPTM));
            LocationApplication.getInstance().setParameter("login", 1);
            showProgressDialog();
            // Posts the filled FacebookUserEntity to "access/facebook-login" and parses the reply
            // as a UserEntity.
            ServerRequest.FBLogin("access/facebook-login", mLoginUser, new Request.RequestListener<UserEntity>() {
                @Override
                public void onSuccess(UserEntity response) {
                    dismissProgressDialog();
                    showToast(R.string.already_log_in);
                    // The server's gender, nickname, avatar and token overwrite the shared login
                    // user, which is marked Type_FB; onDestroy later saves this object.
                    Common.getLoginUser().setGender(response.getGender());
                    Common.getLoginUser().setNickname(response.getNickname());
                    Common.getLoginUser().setAvatar(response.getAvatar());
                    Common.getLoginUser().setUser_token(response.getUser_token());
                    Common.getLoginUser().setType(Common.Login_type.Type_FB.toString());
                    HashMap<String ,String> paraterMap = new HashMap<String ,String>() ;
                    paraterMap.put("fb_appId", "YOUR_FACEBOOK_APP_ID") ;
                    // An is_new of 0 calls push with 3, and any other value calls it with 2.
                    if (response.getIs_new() == 0){ //is not new(have been registered)
                        LanveriaADUtil.push(LoginActivity.this, paraterMap, 3);
                    }else {//is new ,in fact is register
                        LanveriaADUtil.push(LoginActivity.this, paraterMap, 2);
                    }
                    finish();
                }

                @Override
                public void onError(int stCode, String errMsg) {
                    // The activity stays open, so the user can retry; showToast also closes the
                    // progress dialog opened before the request.
                    showToast(R.string.FB_LOGIN_FAIL);
                }
            }, UserEntity.class);
        }
    }

    /**
     * Both showToast overloads dismiss the progress dialog first, so error paths that only show a
     * toast still close the spinner.
     */
    public void showToast(int rId) {
        dismissProgressDialog();
        Toast.makeText(LoginActivity.this, getString(rId), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String res) {
        dismissProgressDialog();
        Toast.makeText(LoginActivity.this, res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passed to uiHelper.onActivityResult; both handlers are empty, so Facebook dialog results
     * have no further effect here.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {

        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error,
                            Bundle data) {
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        }
    };

    /**
     * Set by the login button's user-info callback and null until one arrives; updateUI reads it.
     */
    private GraphUser user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent fromIntent = this.getIntent();
        if (fromIntent != null) {
            fromType = fromIntent.getIntExtra("fromType", -1);
        }
        // The helper must exist before onPause, onDestroy and onActivityResult forward calls to
        // it, so it is created first in onCreate.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2000 from any started activity, such as RegisterActivity, closes this
        // screen without going to Facebook. Every other result goes to both uiHelper and a
        // Facebook object built from Common.FB_ID.
        if (resultCode == 2000) {
            finish();
        }else {
            uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
            Facebook fb = new Facebook(Common.FB_ID);
            fb.authorizeCallback(requestCode, resultCode, data);

        }
    }

    private void initView() {
        mEdUserName = (EditText) this.findViewById(R.id.ed_login_name);
        mEdUserPassword = (EditText) this.findViewById(R.id.ed_login_pwd);
        mTvFacebookLogin = (LoginButton) this.findViewById(R.id.authButton);
        mTvOwnLogin = (TextView) this.findViewById(R.id.tv_own_login);
        mBtnLogin = (Button) this.findViewById(R.id.btn_login);
        mIvBack =(ImageView) this.findViewById(R.id.iv_back);
        mTvTitle =(TextView) this.findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.more_login);
    }

    private void initEvent() {
        mBtnLogin.setOnClickListener(this);
        mTvFacebookLogin.setOnClickListener(this);
        // Each fetched user is stored and then passed to updateUI, which may start the server
        // login.
        mTvFacebookLogin.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {

            @Override
            public void onUserInfoFetched(GraphUser user) {

                LoginActivity.this.user = user;
                updateUI();
            }
        });

        mTvOwnLogin.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Facebook button's id matches no case, so a click on it does nothing further here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                checkNameAndPassword();
                break;
            case R.id.tv_own_login:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("fromType", fromType);
                // Request code 100, with fromType forwarded; the result comes back through
                // onActivityResult, where a resultCode of 2000 closes this screen.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // Saves the shared login user on every destroy, whether or not a login succeeded.
        LoginUtility.saveUserInfoToLocal(LoginActivity.this, Common.getLoginUser());
    }


    /*
	 * check that user name and password are not empty, then log in
	 */
    public void checkNameAndPassword(){
        String name = mEdUserName.getText().toString();
        String password = mEdUserPassword.getText().toString();
        // Only exactly empty text is rejected, so "  " passes. The name is checked first, so with
        // both fields empty only the username toast appears.
        if(name.equals("")){
            Toast.makeText(this, R.string.register_username_empty, Toast.LENGTH_LONG).show();
        }else if (password.equals("")) {
            Toast.makeText(this, R.string.register_pwd_empty, Toast.LENGTH_LONG).show();
        }else {
            lgoin(name,password);
        }
    }

    /*
     * login
     */
    public void lgoin(String userName,String userpass) {
        // The network check comes before showProgressDialog, so no spinner is left open while
        // offline.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // Takes the listener and result class first, then the user name and password.
        ServerRequest.login(
                new Request.RequestListener<UserEntity>() {
                    @Override
                    public void onSuccess(UserEntity response) {
                        HashMap<String ,String> paraterMap = new HashMap<String ,String>() ;
                        paraterMap.put("fb_appId","YOUR_FACEBOOK_APP_ID") ;
                        // A password login always calls push with 3, the same value used for a
                        // Facebook user whose is_new is 0.
                        LanveriaADUtil.push(LoginActivity.this, paraterMap, 3);
                        // The server reply is copied onto the shared login user and saved locally,
                        // so onDestroy saves these same values again.
                        LoginUtility.saveUserInfoToLocal(LoginActivity.this,response);
                        dismissProgressDialog();
                        finish();
                    }
                    @Override
                    public void onError( int stCode,String errMsg) {
                        // The server's error text is shown as is, and showToast also closes the
                        // progress dialog.
                        showToast(errMsg);
                    }
                }, UserEntity.class,
                userName,
                userpass);
    }

}
