/*
 * Static entry points for the server API: each method puts its arguments into a HashMap under the
 * server's field names, wraps it in a request and passes it to the ServerRequester singleton
 * through doServerConnect. Every method returns void, so results reach only the RequestListener
 * passed in, parsed into the given class. GET calls turn the map into the request URL with
 * RequestConfig.createApi. Most POST calls go through getDataByPost, which passes the map through
 * RequestConfig.createApiWithTokenFeedBack and posts the returned map to SERVER_RUL plus the API
 * path. login, registerUser and UpdateInfo build their requests inline.
 */
package com.lanveria.prayscreenlock.network.main;

import android.text.format.Time;

import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.FacebookUserEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.network.main.Request.HttpMethod;
import com.lanveria.prayscreenlock.network.main.Request.RequestListener;
import com.lanveria.prayscreenlock.network.request.JsonRequest;
import com.lanveria.prayscreenlock.network.request.MultiPartRequest;
import com.lanveria.prayscreenlock.network.threadmanage.ServerRequester;

import java.io.File;
import java.util.HashMap;

/**
 * Holds no state of its own; shared values are read from Common, RequestConfig and the
 * ServerRequester singleton at call time.
 */
public class ServerRequest {
	/**
	 * @param listener
	 * @param clz json对应的class
	 * @param userName 用户名称
	 * @param userPass 用户密码
	 * @Title:登陆接口
	 * @Description:api: access/login
	 * @Method: POST
	 * @return void 
	 * @throws
	 */
	public static void login(RequestListener listener, Class<?> clz, String userName,String userPass) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("username",userName);
		param.put("password",userPass);
		// Same token step that getDataByPost uses, with no multipart entity; the returned map
		// becomes the POST body.
		HashMap<String, Object> params = (HashMap<String, Object>) RequestConfig.createApiWithTokenFeedBack("access/login", param, null);
		// The reply is always parsed as UserEntity, whatever class clz names, because
		// UserEntity.class is passed here in place of clz.
		JsonRequest mRequest = new JsonRequest<UserEntity>(HttpMethod.POST, RequestConfig.SERVER_RUL+"access/login", listener, UserEntity.class,(HashMap) params);
		ServerRequester.getInstance().doServerConnect(mRequest);
	}
	
	/**
	 * 
	 * @Title: getUpdateVersion 
	 * @Description: api：app/init
	 * @Method: GET
	 * @throws
	 */
	public static void getUpdateVersion(int mWidth,int mHight,RequestListener listener, Class<?> clz,int version,String mPackageName,String mLanguage) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// version, width and height go in as Integer objects; other methods, such as getWishList,
		// turn their numbers into strings first.
		param.put("version",version);
		param.put("package_name",mPackageName);
		param.put("lang", mLanguage);
		param.put("width", mWidth);
		param.put("height", mHight);
		// The result of createApi is used as the whole request URL, so this JsonRequest is built
		// without a body map.
		String parameter = RequestConfig.createApi("app/init", param);
		JsonRequest mRequest = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(mRequest);
	}
	
	/**
	 * 
	 * @Title: upload UserFeedBack 
	 * @Description: api: user/feedback
	 * @Method: POST
	 * @throws 
	 */
	public static void uploadFeedBack(RequestListener listener, Class<?> clz, String data){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Feedback text is sent under the "content" key through the shared token-signed POST path.
		param.put("content", data);
		getDataByPost("user/feedback",param,listener, clz);
	}	
	
	/**
	 * Shared POST path for endpoints that need the token step. The caller's map is passed on as
	 * the same object, not a copy, so whatever createApiWithTokenFeedBack does to it is seen by
	 * the caller too.
	 */
	public static void getDataByPost(String method, HashMap<String, Object> param,RequestListener listener,Class<?> clz){
		HashMap<String, Object> map;
		if (param != null) {
			map = param;
		}else {
			map = new HashMap<String, Object>();
		}
		// The null third argument means no multipart entity is involved, unlike in UpdateInfo.
		HashMap<String, Object> params = (HashMap<String, Object>) RequestConfig.createApiWithTokenFeedBack(method, map, null);
		JsonRequest request = new JsonRequest(HttpMethod.POST, RequestConfig.SERVER_RUL+method, listener, clz, params);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 
	 * @param listener
	 * @param clz
	 * @param username
	 * @param pwd
	 * @param nickname
	 * @param gender
	 * @Title: registerUser
	 * @Description: api: access/register
	 * @return void 
	 * @throws
	 */
	public static void registerUser(RequestListener listener, Class<?> clz, String username,String pwd,String nickname,String gender){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("username", username);
		param.put("password", pwd);
		param.put("nickname", nickname);
		param.put("gender", gender);
		// Unlike login, this posts the raw field map without passing it through
		// createApiWithTokenFeedBack.
		JsonRequest request = new JsonRequest(HttpMethod.POST, RequestConfig.SERVER_RUL+"access/register", listener, clz,param);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * @Title: FBLogin
	 * @param entity
	 */
	public static void FBLogin(String method,FacebookUserEntity entity,RequestListener listener,Class<?> clz){
		// The method argument is not read; the path is always "access/facebook-login".
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", entity.getId());
		param.put("name", entity.getName());
		param.put("gender", entity.getFB_gender());
		param.put("first_name", entity.getFirst_name());
		param.put("last_name", entity.getLast_name());
		// Timezone is concatenated into a string before it is put in the map; the other fields are
		// stored as the entity returns them.
		param.put("timezone", ""+entity.getTimezone());
		param.put("locale", entity.getLocale());
		getDataByPost("access/facebook-login",param,listener, clz);
	}
	
	/**
	 * Updates gender, nickname and optionally an avatar. The multipart request is always built,
	 * but it is sent only when mFile is non-null; otherwise the same fields go out as a plain
	 * JsonRequest POST to the same path.
	 */
	public static void UpdateInfo(String method,UserEntity entity,RequestListener listener,Class<?> clz,File mFile){
		HashMap<String, Object> param = new HashMap<String, Object>();//作为计算token的参数使用
		MultiPartRequest mRequest = new MultiPartRequest<UserEntity>(HttpMethod.POST, RequestConfig.SERVER_RUL+method, listener, clz);
		MultipartEntity mEntity = mRequest.getMultiPartEntity();
		// A field equal to the empty string is left out of both the token map and the multipart
		// body, so the two always hold the same text fields.
		if (!"".equals(entity.getGender())) {
			param.put("gender", entity.getGender());
			mEntity.addStringPart("gender", entity.getGender());
		}
		if (!"".equals(entity.getNickname())) {
			param.put("nickname", entity.getNickname());
			mEntity.addStringPart("nickname", entity.getNickname());
		}
		
		// The multipart entity is passed to the token step, and the avatar file part is added only
		// after this call, so it is absent from both param and the entity at that point.
		HashMap<String, Object> params = (HashMap<String, Object>) RequestConfig.createApiWithTokenFeedBack(method, param, mEntity);
		// With a file the multipart request is sent and params is not used; without one the JSON
		// request is sent with params and the multipart request is dropped.
		if (mFile != null) {
			mEntity.addFilePart("avatar", mFile);
			ServerRequester.getInstance().doServerConnect(mRequest);
		}else {
			JsonRequest request = new JsonRequest(HttpMethod.POST, RequestConfig.SERVER_RUL+method, listener, clz, params);
			ServerRequester.getInstance().doServerConnect(request);
		}
	}
	
	/**
	 * @Title: getPrayerNearList
	 * @Description: api: explorer/nearby
	 * @Method: Get
	 * @throws
	 */
	public static void getPrayerNearList(String page,String gender,String latitude,String longtude,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// All four values are sent as the caller's strings, without conversion.
		param.put("page", page);
		param.put("gender", gender);
		param.put("latitude", latitude);
		param.put("longitude", longtude);
		String parameter = RequestConfig.createApi("explorer/nearby", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 
	 * @Title: getPrayerNearExit
	 * @Description: api: explorer/exit
	 * @Method: Get
	 * @throws
	 */
	public static void getPrayerNearExit(RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Even with no parameters the path still goes through createApi to build the URL.
		String parameter = RequestConfig.createApi("explorer/exit", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 
	 * @Title: getWishList
	 * @Description: api: wish/dialog-list
	 * @Method: Get
	 * @throws
	 */
	public static void getWishList(int type,int page,int count,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Numbers are turned into strings, e.g. page 2 and count 10 become "2" and "10".
		param.put("page", ""+page);
		param.put("count", ""+count);
		param.put("type", ""+type);
		String parameter = RequestConfig.createApi("wish/dialog-list", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 
	 * @Title: getAllWishList
	 * @Description: api: wish/wish-list
	 * @Method: Get
	 * @throws
	 */
	public static void getAllWishList(int page,int count,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("page", ""+page);
		param.put("count", ""+count);
		String parameter = RequestConfig.createApi("wish/wish-list", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * @Title: deleteWish
	 * @Description: api:wish/delete-dialog
	 * @Method: POST
	 * @throws
	 */
	public static void deleteWish(String dialog_id,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("dialog_id", dialog_id);
		getDataByPost("wish/delete-dialog", param, listener, clz);
	}
	
	/**
	 * @Title: makeWish
	 * @Description: api:wish/make-a-wish
	 * @Method: POST
	 * @throws
	 */
	public static void makeWish(String content,String toWhere,String timeZone,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("content", content);
		param.put("towhom", toWhere);
		param.put("timezone", timeZone);
		// Location comes from Common.mUserLocation when set; otherwise the stored
		// Common.mUserLatitude and Common.mUserLongitude are sent, each turned into a string.
		if (Common.mUserLocation != null) {
			param.put("latitude", Common.mUserLocation.getLatitude()+"");
			param.put("longitude", Common.mUserLocation.getLongitude()+"");
		}else {
			param.put("latitude", Common.mUserLatitude+"");
			param.put("longitude", Common.mUserLongitude+"");
		}
		getDataByPost("wish/make-a-wish", param, listener, clz);
	}
	
	/**
	 * @Title: checkWishTimes
	 * @Description: api: wish/make-a-wish
	 * @Method: GET
	 * @return void 
	 * @throws
	 */
	public static void checkWishTimes(RequestListener listener, Class<?> clz){
		// Uses the same path as makeWish but with GET, sending only the device's current time zone
		// ID from Time.getCurrentTimezone().
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("timezone", Time.getCurrentTimezone());
		String parameter = RequestConfig.createApi("wish/make-a-wish", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	

	/**
	 * 
	 * @param dialog_id
	 * @param start_chat_id
	 * @Title: getChatList
	 * @Description: api:wish/chat-list
	 * @Method: GET
	 * @return void 
	 * @throws
	 */
	public static void getChatList(String dialog_id,String start_chat_id,String start_type,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("dialog_id", dialog_id);
		// start_chat_id is omitted when it equals the empty string, so the first request of a list
		// sends no starting point.
		if (!"".equals(start_chat_id)) {
			param.put("start_chat_id", start_chat_id);
		}
		// Page size is fixed at 20 as an Integer; callers cannot change it.
		param.put("count", 20);
		param.put("start_type", start_type);
		String parameter = RequestConfig.createApi("wish/chat-list", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 
	 * @param content
	 * @param user_identifier
	 * @Title: sendGreet
	 * @Description: api:/wish/hello
	 * @Method: POST
	 * @throws
	 */
	public static void sendGreet(String content,String user_identifier,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("content", content);
		param.put("user_identifier", user_identifier);
		getDataByPost("wish/hello", param, listener, clz);
	}
	
	/**
	 * 
	 * @param dialog_id
	 * @param content
	 * @Title: sendMessageToServer 
	 * @Description: api wish/chat
	 * @throws 
	 */
	public static void sendMessageToServer(String dialog_id,String content,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("dialog_id", dialog_id);
		param.put("content", content);
		getDataByPost("wish/chat", param, listener, clz);
	}
	
	/**
	 * 祈涌着看到一个愿望
	 * @param listener
	 * @param clz
	 * @Title: GetAWish
	 * @Description: api wish/a-wish
	 * @Method:GET
	 * @return void 
	 * @throws
	 */
	public static void GetAWish(RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Like checkWishTimes, sends the device's current time zone ID.
		param.put("timezone", Time.getCurrentTimezone());
		String parameter = RequestConfig.createApi("wish/a-wish", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 不想回应或者是其他的愿望
	 * @param wish_id
	 * @param listener
	 * @param clz
	 * @Title: ThrowOutWish
	 * @Description: api wish/i-am-sorry
	 * @Method: POST
	 * @return void 
	 * @throws
	 */
	public static void ThrowOutWish(String wish_id,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("wish_id", wish_id);
		getDataByPost("wish/i-am-sorry", param, listener, clz);
	}
	
	/**
	 * 祈涌着承诺完成该愿望
	 * @param wish_id
	 * @param user_identifier
	 * @param listener
	 * @param clz
	 * @Title: CompleteWish
	 * @Description: api wish/as-you-wish
	 * @Method:POST
	 * @return void 
	 * @throws
	 */
	public static void CompleteWish(String wish_id,String user_identifier,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("wish_id", wish_id);
		param.put("user_identifier", user_identifier);
		getDataByPost("wish/as-you-wish", param, listener, clz);
	}
	
	/**
	 * 保存GCM返回的注册ID
	 * @param gcm_id GCM注册ID
	 * @param listener
	 * @param clz
	 * @Title: GCMRegisterID
	 * @Description: api user/gcm
	 * @return void 
	 * @throws
	 */
	public static void GCMRegisterID(String gcm_id,RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("gcm_id", gcm_id);
		getDataByPost("user/gcm", param, listener, clz);
	}
	
	/**
	 * 发送用户数据到服务器
	 * @param param
	 * @Title: sendUserData
	 * @param method 具体的API地址
	 * @return void 
	 * @throws
	 */
	public static void sendUserData(HashMap<String, Object> param,String method,RequestListener listener, Class<?> clz){
		// The method string is used as the API path as given, so the caller chooses the endpoint
		// and the map.
		getDataByPost(method, param, listener, clz);
	}
	
	/**
	 * 退出登录
	 * @Title: UserLogOut
	 * @param listener
	 * @param clz
	 * @return void 
	 * @throws
	 */
	public static void UserLogOut(RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Logout is a GET with an empty parameter map, built through createApi like the other GET
		// calls.
		String parameter = RequestConfig.createApi("user/logout", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	/**
	 * 检测愿望的权限
	 * @Title: checkWishLimit
	 * @return void 
	 * @throws
	 */
	public static void checkWishLimit(RequestListener listener, Class<?> clz){
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Sends Common.DATA_TIMEZONE rather than the device zone that checkWishTimes and GetAWish
		// read.
		param.put("timezone", Common.DATA_TIMEZONE);
		String parameter = RequestConfig.createApi("wish/wish-quota", param);
		JsonRequest request = new JsonRequest(HttpMethod.GET, parameter, listener, clz);
		ServerRequester.getInstance().doServerConnect(request);
	}
	
	public static void uploadUserWrongInfo(RequestListener listener,HashMap<String, Object> param){
		// The reply is always parsed as BaseEntity; the caller supplies only the listener and the
		// fields.
		getDataByPost("debug/pray-times",param, listener, BaseEntity.class);
	}
}
