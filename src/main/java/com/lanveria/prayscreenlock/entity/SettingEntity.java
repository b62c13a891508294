/*
 * Holds one timed setting: a title, a realTime long, and two switch flags, one for shake and one
 * for sound. It does not extend BaseEntity.
 */
package com.lanveria.prayscreenlock.entity;

public class SettingEntity {
	 private String timeTitle;
	 private boolean isSwitchShakeState;
	 private boolean isSwitchSoundState;
	 public boolean isSwitchSoundState() {
		return isSwitchSoundState;
	}
	/**
	 * The sound accessors take their names from the field, giving the property switchSoundState.
	 */
	public void setSwitchSoundState(boolean isSwitchSoundState) {
		this.isSwitchSoundState = isSwitchSoundState;
	}
	 
	 /**
	  * realTime is 0 until setRealTime is called.
	  */
	 private long realTime ;
	 public long getRealTime() {
		return realTime;
	}
	public void setRealTime(long realTime) {
		this.realTime = realTime;
	}
	/**
	 * isSwitchState and setSwitchState read and write the shake flag, isSwitchShakeState, despite
	 * their shorter name.
	 */
	public boolean isSwitchState() {
		return isSwitchShakeState;
	}
	public void setSwitchState(boolean isSwitchState) {
		this.isSwitchShakeState = isSwitchState;
	}
	public String getTimeTitle() {
		return timeTitle;
	}
	public void setTimeTitle(String timeTitle) {
		this.timeTitle = timeTitle;
	}
	 
}
