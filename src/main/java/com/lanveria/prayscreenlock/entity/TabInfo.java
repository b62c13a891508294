package com.lanveria.prayscreenlock.entity;

/**
 * One tab of the main screen's indicator. Only the title and icon selector are drawn; the id,
 * tip count and fragment class are handled by AppStartActivity itself.
 */
public class TabInfo {
	private String name;
	/**
	 * Drawable resource id of the icon selector, not a bitmap.
	 */
	private int icon;

	public TabInfo(int id, String name, int icon, int tips, Class<?> fragmentClass) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
