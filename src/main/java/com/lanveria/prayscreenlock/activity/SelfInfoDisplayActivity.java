/*
 * Shows the logged-in user's avatar, nickname and gender, and lets the user replace the avatar,
 * open the nickname editor or log out. A new avatar comes from the camera or the gallery through a
 * popup. Either source goes through the system crop screen, whose output file is kept in
 * sdcardTempFile and shown in the image view. Leaving by the back arrow or the back key runs
 * modifyInfo, which writes the shown nickname and gender into the login user and sends them, with
 * the cropped file, in one profile update. Logging out clears the stored user fields and closes
 * any Facebook session.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.Common;
import com.lanveria.prayscreenlock.entity.BaseEntity;
import com.lanveria.prayscreenlock.entity.FacebookUserEntity;
import com.lanveria.prayscreenlock.entity.UserEntity;
import com.lanveria.prayscreenlock.image.ImageLoader;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.util.EnviromentUtil;
import com.lanveria.prayscreenlock.util.FileUtils;
import com.lanveria.prayscreenlock.util.LoginUtility;
import com.lanveria.prayscreenlock.util.NetworkUtil;
import com.lanveria.prayscreenlock.util.SharedPreferenceUtil;
import com.lanveria.prayscreenlock.widget.PicturePopWindow;
import com.lanveria.prayscreenlock.widget.PublicDialog;
import com.facebook.Session;

import java.io.File;
import java.io.IOException;

/**
 * 个人信息显示界面
 */
public class SelfInfoDisplayActivity extends BaseActivity implements
		View.OnClickListener, PicturePopWindow.PicturePopListener {

	private TextView mTvLogout;
	private ImageView mUserImage;
	private TextView mUserName;
	private RadioButton mRbMale, mRbFemale;

	private LinearLayout mColumnGender;
	
	private PicturePopWindow picturePopWindow;
	
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and crop results apart, so
	 * the three values must stay distinct.
	 */
	private final int CODE_PHOTO = 100;
	private final int CODE_LOCALIMG = 200;
	private final int CORP_IMG = 300;
	/**
	 * Output file of the crop screen, set in startPhotoZoom; modifyInfo uploads it and records its
	 * name whenever it is non-null.
	 */
	private File sdcardTempFile;  
	private int crop = 180;
	private Bitmap bitmap = null;
	/**
	 * Holds only the generated photo name after callCamera, and becomes the full path once
	 * onActivityResult puts the camera directory in front.
	 */
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_info_display);		
		initView();
		// The camera and crop apps may outlive this screen; the files they write to come back from
		// the saved state.
		if (savedInstanceState != null) {
			filename = savedInstanceState.getString("filename");
			if (savedInstanceState.getString("crop_file") != null) {
				sdcardTempFile = new File(savedInstanceState.getString("crop_file"));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filename", filename);
		if (sdcardTempFile != null) {
			outState.putString("crop_file", sdcardTempFile.getPath());
		}
	}
	/**
	 * 初始化视图
	 */
	private void initView() {

		((TextView) findViewById(R.id.tv_title)).setText(R.string.user_info);
		mUserName = (TextView) findViewById(R.id.user_nickname_column).findViewById(R.id.column_info);

		findViewById(R.id.iv_back).setOnClickListener(this);
	    
		findViewById(R.id.user_image_column).setOnClickListener(this);
		findViewById(R.id.user_nickname_column).setOnClickListener(this);
		mUserImage = (ImageView) findViewById(R.id.user_image);
		mRbMale = (RadioButton) findViewById(R.id.rb_more_male);
		mRbFemale = (RadioButton) findViewById(R.id.rb_more_female);
		mTvLogout = (TextView) findViewById(R.id.tv_logout); //退出
        mTvLogout.setOnClickListener(this);
        
        // Fields are filled only for a logged-in user; any gender other than "male", ignoring
        // case, checks the female button.
        if (LoginUtility.isLogin()) {
        	
        	ImageLoader.getInstance().load(Common.getLoginUser().getAvatar(), mUserImage);
        	
        	mUserName.setText(Common.getLoginUser().getNickname());
        	if (Common.getLoginUser().getGender().equalsIgnoreCase("male")) {
    			mRbMale.setChecked(true);
    			mRbFemale.setChecked(false);
    		} else {
    			mRbMale.setChecked(false);
    			mRbFemale.setChecked(true);
    		}
        }
        
	}

	@Override
	protected void onResume() {
		// Refreshes the nickname each time the screen comes back, so a name saved in
		// SelfInfoEditActivity shows up here.
		mUserName.setText(Common.getLoginUser().getNickname());
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mUserImage = null;
		bitmap = null;
		super.onDestroy();
	}

	/**
	 * 弹窗
	 * @param phone
	 */
	private void addPopupWindow(String phone) {
		// The first call only builds the popup and hooks this activity as its listener; later
		// calls reuse that popup through show.
		if (picturePopWindow != null) {
			picturePopWindow.show(phone);
		} else {
			picturePopWindow = new PicturePopWindow(this, phone);
			picturePopWindow.setPopListener(this);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back: 
				// The back arrow does not finish directly: modifyInfo sends the profile update and
				// finishes from its callback.
				modifyInfo();
				break;
			case R.id.user_image_column:
				addPopupWindow("");
				break;
			case R.id.user_nickname_column: // 查看用户的信息
				Intent intent = new Intent();
				intent.setClass(this, SelfInfoEditActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_logout:
				PublicDialog publicDialog = new PublicDialog(this,R.style.myDialog);
				publicDialog.show();
				publicDialog.setTitle("");
				publicDialog.setContent(R.string.logout_tip);
				publicDialog.setOnclickDialogListener(new PublicDialog.DiaLogOnClickListenrer() {
					@Override
					public void setOnClickSureListener() {
						// Without a network only a toast appears; the logout request and the local
						// clearing below still run.
						if (!NetworkUtil.isNetworkAvailable()) {
							Toast.makeText(SelfInfoDisplayActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
						} 
						
						// Both callbacks are empty, so the local logout below goes ahead without
						// waiting for the server.
						ServerRequest.UserLogOut(new Request.RequestListener<BaseEntity>() {
							@Override
							public void onSuccess(BaseEntity response) {
								
							}

							@Override
							public void onError(int stCode, String errMsg) {
								
							}

							
							
						}, BaseEntity.class);
						
						/**
						 * 退出FACEBOOK
						 */
						if (Common.getLoginUser().getType().toString().equals(Common.Login_type.Type_FB.toString())) {
				
							// Only Facebook logins have a session to close; its token information
							// is cleared and then no session is left active.
							if (Session.getActiveSession() != null) {
								Session.getActiveSession().closeAndClearTokenInformation();
							}
							Session.setActiveSession(null);

						} 
						
						//程序内退出
						Common.getLoginUser().setAvatar("");
						Common.getLoginUser().setGender("");
						Common.getLoginUser().setNickname("");
						Common.getLoginUser().setUser_token("");
				        // The cleared user is written back to the "user" preferences so the logout
				        // is kept after a restart.
				        SharedPreferenceUtil.toSharedPreferences(Common.getLoginUser(), getSharedPreferences("user", MODE_PRIVATE));
						//退出界面
						finish();
					}

					@Override
					public void setOnClickCancelListener() {

					}
				});
				break;

		}
	}


	private String getFilename() {
		// The time in milliseconds is followed by a random number from 0 to 999 with no separator,
		// e.g. time 5000 and random 42 give "photo_500042.png".
		return "photo_" + System.currentTimeMillis()
				+ (int) (Math.random() * 1000) + ".png";
	}

	public void callCamera() {
		filename = getFilename();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// The directory must exist before the empty file can be created inside it.
		File file = new File(FileUtils.SDCARD+"/prayscreenlocker/cam/");
		
		if(!file.exists()){
			file.mkdirs();
		}
		
		file = new File(FileUtils.SDCARD+"/prayscreenlocker/cam/",filename);
		
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		// Passing the file as EXTRA_OUTPUT makes the camera write the full picture there instead
		// of returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		
		startActivityForResult(intent, CODE_PHOTO);  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == CODE_PHOTO && resultCode == RESULT_OK ) {  
			if(EnviromentUtil.isSDCard()) {
				// Turns the bare name into the full path the camera wrote to, then hands that file
				// to the crop screen.
				filename = FileUtils.SDCARD + "/prayscreenlocker/cam/" + filename;
				startPhotoZoom(Uri.fromFile(new File(filename)));  
			} else {
				Toast.makeText(getApplicationContext(), R.string.user_error_sdcard_tip, Toast.LENGTH_SHORT).show();
			}
	    } else if (requestCode == CORP_IMG && resultCode == RESULT_OK) { 
	    	if (EnviromentUtil.isSDCard()) {
	    		try {
		        	// The crop result is read from sdcardTempFile because return-data is false, so
		        	// the crop screen wrote the image to that file.
		        	mUserImage.setImageBitmap(BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath())); 
		        	mUserImage.postInvalidate();
		        	FacebookUserEntity.getLoginUser().setUser_head(sdcardTempFile.getAbsolutePath());
	        	} catch (Exception e) {
	        		e.printStackTrace();
				}
	        	
			} else {
				Toast.makeText(getApplicationContext(), R.string.user_error_sdcard_tip, Toast.LENGTH_SHORT).show();
			}
         
        } else if (requestCode ==  CODE_LOCALIMG && resultCode == RESULT_OK) { 
        	// The gallery returns the chosen image's Uri, which goes straight to the crop screen.
        	Uri uri = data.getData();

            startPhotoZoom(uri);
        }
	}

	/** 
     * 裁剪图片方法实现 
     * @param uri 
     */  
    private void startPhotoZoom(Uri uri) {  
    	
         // A new name for each crop, built from the thread's time, so each crop writes to its own
         // file.
         sdcardTempFile = new File(Environment.getExternalStorageDirectory().getPath(), "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");   

        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setDataAndType(uri, "image/*");//设置Uri及类型
        intent.putExtra("crop", "true");//设置可裁剪

        // A 1:1 aspect with a 480 by 480 output gives a square avatar; scale and scaleUpIfNeeded
        // let a smaller pick grow to that size.
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1);            
        intent.putExtra("outputX", 480);//设置输出宽高       
        intent.putExtra("outputY", 480);      
        intent.putExtra("return-data", false);  
        intent.putExtra("noFaceDetection", true); //no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));     
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//设置输出格式
        
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        
        startActivityForResult(intent, CORP_IMG);  
    }  
	
	/**
	 * 来自相册
	 */
	public void callAlbum(){   
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		"image/*");  
		// The pick result comes back under CODE_LOCALIMG and is then cropped like a camera photo.
		startActivityForResult(intent, CODE_LOCALIMG);  
	} 
	
	/**
	 * 回调实现类
	 */
	@Override
	public void actionFirst() { //从相机
		// The popup's first action opens the camera and its second the gallery; the third does
		// nothing.
		callCamera();
	}

	@Override
	public void actionSecond() { //从相册
		callAlbum();
	}

	@Override
	public void actionThird() {
		
	}

	
	@Override
	public void onBackPressed() {
		modifyInfo();
		// super.onBackPressed finishes at once, without waiting for the update that modifyInfo
		// started.
		super.onBackPressed();
	}
	
	public void modifyInfo() {
		String userGender = "";
		String userName =  mUserName.getText().toString();
		if (!userName.equals(Common.getLoginUser().getNickname())) {
			Common.getLoginUser().setNickname(userName);
		}
		// If both buttons were checked, female wins because it is tested last; if neither is
		// checked, the gender becomes an empty string.
		if (mRbMale.isChecked()) {
			userGender = "male";
		}

		if (mRbFemale.isChecked()) {
			
			userGender = "female";
		}
		if (!userGender.equals(Common.getLoginUser().getGender())) {
			Common.getLoginUser().setGender(userGender);
		}
		
		UserEntity entity = new UserEntity();
		// The new entity is replaced at once by whatever getLoginUser returns, so the local image
		// name is set on that object.
		entity = Common.getLoginUser();
		if (sdcardTempFile != null) {
			entity.setLocal_image(sdcardTempFile.getName());
		}
		// The cropped file is sent along and is null when no crop was ever started. Both callbacks
		// finish the screen; success first copies avatar, gender and nickname from the response
		// and saves them.
		ServerRequest.UpdateInfo("user/update-profile",Common.getLoginUser(), new Request.RequestListener<UserEntity>() {
			@Override
			public void onSuccess(UserEntity response) {
				Common.getLoginUser().setAvatar(response.getAvatar());
				Common.getLoginUser().setGender(response.getGender());
				Common.getLoginUser().setNickname(response.getNickname());
				SharedPreferenceUtil.toSharedPreferences(Common.getLoginUser(), getSharedPreferences("user", MODE_PRIVATE));
				finish();
			}
			
			@Override
			public void onError(int stCode, String errMsg) {
				Toast.makeText(SelfInfoDisplayActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				finish();
				
			} 
		}, UserEntity.class, sdcardTempFile);
	}
	
	
}
