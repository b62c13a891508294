/*
 * Posts to the Facebook feed dialog, but only when an active, opened Facebook session exists;
 * otherwise it shows a login toast. All three requestShare overloads lead to the four-argument
 * one, which checks the session before publishFeedDialog builds the dialog parameters and shows
 * it. When the dialog completes without error and returns a post id, shareDataReport sends a share
 * statistic to the server. The caller supplies the Activity, which hosts both the toast and the
 * dialog.
 */
package com.lanveria.prayscreenlock.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.ShareEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import java.util.HashMap;

/**
 * Shares through the Facebook feed dialog and reports each completed post to the server.
 */
public class FacebookShare {

	private Activity mActivity;
	
	private UiLifecycleHelper mUiHelper;
	
	private static final String PERMISSION = "publish_actions";
	
	/**
	 * Both arguments are stored as given, and the activity must stay valid while a dialog is
	 * showing because the dialog and the toast are built on it.
	 */
	public FacebookShare(Activity activity, UiLifecycleHelper uiHelper){
		mActivity = activity;
		mUiHelper = uiHelper;
	}
	
	/**
	 * Shares a fixed default subject, image and caption with an empty link.
	 */
	public void requestShare(){
		requestShare("LUNA", "http://cdn.example/images/app_icon_300x300.png", "", "This is a Muslim Prayer");
	}
	
	/**
	 * Takes the image, url and content from the entity and uses the same fixed subject as the
	 * default share, so se must not be null.
	 */
	public void requestShare(ShareEntity se){
		requestShare("LUNA", se.getImage(), se.getUrl(), se.getContent());
	}
	
	
	/**
	 * Session.getActiveSession can return null before any login, so a null session and a closed
	 * session both end in the toast with no dialog.
	 */
	public void requestShare(String subject, String image, String url, String content){
		
		Session session = Session.getActiveSession();
		if(session != null && session.isOpened()){
			publishFeedDialog(subject, image, url, content);
		}else{
			Toast.makeText(mActivity, R.string.login_first, Toast.LENGTH_SHORT).show();
		}
	}
	

	private void publishFeedDialog(String subject, String image, String url, String content) {
		// Maps the arguments onto feed dialog keys: subject becomes name, content becomes caption,
		// url becomes link and image becomes picture.
		Bundle params = new Bundle();
		params.putString("name", subject);
		params.putString("caption", content);
		params.putString("link", url);
		params.putString("picture", image);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, report the share.
							final String postId = values.getString("post_id");
							// A completion that carries no post_id sends no report, so only
							// stories that were really posted are counted.
							if (postId != null) {
								shareDataReport();
								
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
						} else {
							// Generic, ex: network error
						}
					}

				}).build();
		feedDialog.show();
	}
	
	public void shareDataReport(){
		// Starts from the common report map and adds type=facebook before posting it to
		// statistic/share; the listener does nothing with either the response or an error.
		HashMap<String, Object> param = Common.getReportMap();
		param.put("type", "facebook");
		ServerRequest.sendUserData(param,
				"statistic/share",
				new Request.RequestListener<BaseEntity>() {

					@Override
					public void onSuccess(BaseEntity response) {

					}

					@Override
					public void onError(int stCode, String errMsg) {

					}

				}, BaseEntity.class);
	}

}
