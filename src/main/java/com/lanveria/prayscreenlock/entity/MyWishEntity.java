/*
 * Holds one page of the user's own entries: a flag for whether more pages follow, the page number,
 * and a list of UserMessage items.
 */
package com.lanveria.prayscreenlock.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取个人所有祈祷
 */
public class MyWishEntity extends BaseEntity{
	// 当前页是否还有更多
	private boolean has_more_pages;
	// 当前页
	private int current_page ;
	/**
	 * Starts as an empty list, so getDialog_list returns null only if setDialog_list was given
	 * null.
	 */
	private List<UserMessage> dialog_list = new ArrayList<UserMessage>();
	public boolean isHas_more_pages() {
		return has_more_pages;
	}
	public void setHas_more_pages(boolean has_more_pages) {
		this.has_more_pages = has_more_pages;
	}
	public int getCurrent_page() {
		return current_page;
	}
	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}
	public List<UserMessage> getDialog_list() {
		return dialog_list;
	}
	/**
	 * Replaces the list reference outright; earlier items are not kept or merged.
	 */
	public void setDialog_list(List<UserMessage> dialog_list) {
		this.dialog_list = dialog_list;
	}
}
