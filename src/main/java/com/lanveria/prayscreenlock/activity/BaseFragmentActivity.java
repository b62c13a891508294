package com.lanveria.prayscreenlock.activity;

/**
 * LoginActivity's base. It hosts no support fragments, so BaseActivity serves it whole: Umeng
 * page statistics, the progress dialog, the activity list of LocationApplication and the
 * token-error dialog.
 */
public class BaseFragmentActivity extends BaseActivity {
}
