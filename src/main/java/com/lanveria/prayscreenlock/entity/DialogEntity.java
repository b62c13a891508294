/*
 * Wraps a single dialog_id string on top of BaseEntity; it stays null until set.
 */
package com.lanveria.prayscreenlock.entity;

public class DialogEntity extends BaseEntity{
	private String dialog_id;

	public String getDialog_id() {
		return dialog_id;
	}

	public void setDialog_id(String dialog_id) {
		this.dialog_id = dialog_id;
	}
	
	
}
