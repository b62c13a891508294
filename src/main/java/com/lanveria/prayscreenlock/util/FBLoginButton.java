/*
 * A LoginButton that, when inflated with attributes, gets a transparent background, no compound
 * drawables and the app's text colour. The other two constructors keep the default styling.
 */
package com.lanveria.prayscreenlock.util;

import android.content.Context;
import android.util.AttributeSet;

import com.lanveria.prayscreenlock.R;
import com.facebook.widget.LoginButton;

public class FBLoginButton extends LoginButton {
	
	public FBLoginButton(Context context) {
		super(context);
	}
	
	public FBLoginButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public FBLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundColor(getResources().getColor(R.color.transparent));
		setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		setTextColor(getResources().getColor(R.color.register_btn_color));
	}
}
