package com.lanveria.admobile.util;

import android.content.Context;

import java.util.HashMap;

// Stand-in for the maker's ad-tracking library: push reports nothing.
public class LanveriaADUtil {

	public static void push(Context context, HashMap<String, String> parameters, int event) {
	}
}
