/*
 * Carries one page of wish entries together with paging state: whether more pages follow, and the
 * number of the current page.
 */
package com.lanveria.prayscreenlock.entity;

import java.util.List;

/**
 * The fields are public and also have getters and setters, so both routes reach the same values.
 */
public class AllWishEntity extends BaseEntity{
	// 当前页是否还有更多
	public boolean has_more_pages;
	// 当前页
	public int current_page;
	// 当前页祈祷列表
	public List<WishUserEntity> wish_list;
	/**
	 * wish_list starts null until it is set, so a caller reading it must handle a missing list.
	 */
	public List<WishUserEntity> getWish_list() {
		return wish_list;
	}
	public void setWish_list(List<WishUserEntity> wish_list) {
		this.wish_list = wish_list;
	}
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
	
	
}
