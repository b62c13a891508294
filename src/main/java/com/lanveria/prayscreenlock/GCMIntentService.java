/*
 * Handles Google Cloud Messaging callbacks for the app, turning each push payload (a JSON string
 * in the "msg" extra) into either a system notification or an in-app broadcast. Which path a
 * message takes depends on whether AppStartActivity.mAppStartActivity is null. Registration and
 * pushed messages both go out as DISPLAY_MESSAGE_ACTION broadcasts, told apart by the
 * CALLBACK_TYPE_* code in the "type" extra. Notification ids come from a counter kept in the
 * "notify" shared preferences, so they persist across runs.
 */
package com.lanveria.prayscreenlock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.lanveria.prayscreenlock.activity.AppStartActivity;
import com.lanveria.prayscreenlock.activity.SplashActivity;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.PushEntity;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	// 通知类型
	public static final int CALLBACK_TYPE_REGISTERED = 100;// 注冊成功
	public static final int CALLBACK_TYPE_UNREGISTERED = 101;// 注销成功
	public static final int CALLBACK_TYPE_MESSAGE = 102;// 消息通知
	public static final int CALLBACK_TYPE_ERROR = 103;// 錯誤處理
	public static final String DISPLAY_MESSAGE_ACTION = "com.lanveria.prayscreenlock.DISPLAY_MESSAGE";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String msg = "";
		// If reading the action or extra throws, the exception is only printed and msg stays
		// empty.
		try {
			if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
				msg = intent.getStringExtra("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 判断应用是否激活，否则弹窗提示通知铃声
		if (AppStartActivity.mAppStartActivity == null) {
			// When that field is null, the message is shown as a system notification instead of
			// being broadcast.
			generateNotification(context, msg);
		} else {
			// If the payload fails to parse or parses to null, nothing is broadcast and the
			// message is dropped.
			PushEntity pEntity = null;
			try {
				pEntity = JSON.parseObject(msg, PushEntity.class);
			} catch (Exception e) {
			}
			if (pEntity != null) {
				displayMessage(context, pEntity.getDialog_id(), CALLBACK_TYPE_MESSAGE);
			}
		}

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is kept on the login user object before the broadcast, so receivers can read it
		// from there; a null id is sent as the text "null" because of the string concatenation.
		Common.getLoginUser().setGcm_reg_id(registrationId);
		displayMessage(context, "" + registrationId, CALLBACK_TYPE_REGISTERED);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Clearing the server flag makes GCMRegistrar report the device as no longer registered on
		// the server.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	// 广播信息
	static void displayMessage(Context context, String message, int type) {
		// For CALLBACK_TYPE_MESSAGE, Common.isRedDotShow is set before the broadcast is sent, so
		// receivers already see the flag as true.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra("message", message);
		intent.putExtra("type", type);
		if (type == CALLBACK_TYPE_MESSAGE) {
			Common.isRedDotShow = true;
		}
		context.sendBroadcast(intent);
	}

	private final static int NOTIFY_OPEN_FRIST_PAGE = 0;
	private final static int NOTIFY_OPEN_APP_LIST = 1;
	private final static int NOTIFY_OPEN_APP_DETAIL = 2;
	private final static int NOTIFY_OPEN_MESSAGE_DETAIL = 3;

	/**
	 * A payload that does not parse as a PushEntity is ignored silently and no notification is
	 * posted.
	 */
	private static void generateNotification(Context context, String msg) {
		PushEntity pEntity = null;
		try {
			pEntity = JSON.parseObject(msg, PushEntity.class);
		} catch (Exception e) {
		}

		if (pEntity != null) {

			NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.icon);
			builder.setContentTitle(context.getString(R.string.new_message));
			builder.setContentText(pEntity.getContent());
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			// Tapping the notification opens SplashActivity with the message's dialog_id and
			// from_notify set to 1, so it can tell it was started from a notification.
			Intent intent = new Intent(context, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("dialog_id", pEntity.getDialog_id());
			intent.putExtra("from_notify", 1);

			SharedPreferences spc = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
			// Each notification gets the stored id, then the counter is incremented, e.g. 0, 1, 2,
			// so earlier notifications are not replaced; the id is also the request code, so each
			// notification keeps its own PendingIntent and dialog_id.
			int notify_id = spc.getInt("notify_id", 0);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
			Notification notifyInfo = builder.getNotification();
			int next_notify_id = notify_id + 1;
			// The counter is saved only after notify, so a later notification gets the next id.
			notifyManager.notify(notify_id, notifyInfo);
			SharedPreferences.Editor ed = spc.edit();
			ed.putInt("notify_id", next_notify_id);
			ed.commit();
		}
	}

}
