/*
 * Records one saved reading position: a surah by number with a name and an Arabic name, an ayah
 * number within it, and an integer _id.
 */
package com.lanveria.prayscreenlock.entity;

public class QuranBookMarkEntity extends BaseEntity{
	private String surah_name;
	private String surah_arabic;
	/**
	 * _id is 0 until set_id is called; its accessors keep the leading underscore, as get_id and
	 * set_id.
	 */
	private int _id;
	private int surah_no;
	/**
	 * ayah_no is stored apart from surah_no, and nothing here checks it against the length of that
	 * surah.
	 */
	private int ayah_no;
	public String getSurah_arabic() {
		return surah_arabic;
	}
	public void setSurah_arabic(String surah_arabic) {
		this.surah_arabic = surah_arabic;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getSurah_name() {
		return surah_name;
	}
	public void setSurah_name(String surah_name) {
		this.surah_name = surah_name;
	}
	public int getSurah_no() {
		return surah_no;
	}
	public void setSurah_no(int surah_no) {
		this.surah_no = surah_no;
	}
	public int getAyah_no() {
		return ayah_no;
	}
	public void setAyah_no(int ayah_no) {
		this.ayah_no = ayah_no;
	}
	
	
}
