/*
 * Holds one tracker string on top of BaseEntity; it starts as an empty string, not null.
 */
package com.lanveria.prayscreenlock.entity;

public class ActiveEntity extends BaseEntity{
	private String tracker="";

	public String getTracker() {
		return tracker;
	}

	public void setTracker(String tracker) {
		this.tracker = tracker;
	}
	
	
}
