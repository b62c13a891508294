/*
 * Describes one sura: its number, a type string, an Arabic name and a transliterated name, the
 * opening sentence, the verse count, the id of its first verse, the revelation order and the ruku
 * count. The class only stores and returns these values. It does not derive one from another or
 * check the ranges noted in the field comments.
 */
package com.lanveria.prayscreenlock.entity;

public class QuranEntity extends BaseEntity{
	/**
	 * type is a free string; no fixed set of values is enforced here.
	 */
	private String type;
	// first aya id
	private int first_aya_id;
	// 章节号 1-114 
	private int sura;
	// 章节总的经文数
	private int ayas_count;
	// 阿拉伯语 经文标题
	private String name_arabic;
	// 章节的第一句 阿拉伯语
	private String first_sent;
	// 阿拉伯化章节的标题
	private String name_transliteration;
	// 章节的降示顺序
	private int revelation_order;
	// 章节的段落(ruku)数
	private int rukus;
	public String getFirst_sent() {
		return first_sent;
	}
	public void setFirst_sent(String first_sent) {
		this.first_sent = first_sent;
	}
	public int getSura() {
		return sura;
	}
	/**
	 * Accepts any int; the 1 to 114 range in the field comment is not checked.
	 */
	public void setSura(int sura) {
		this.sura = sura;
	}
	public int getAyas_count() {
		return ayas_count;
	}
	public void setAyas_count(int ayas_count) {
		this.ayas_count = ayas_count;
	}
	/**
	 * first_aya_id, like the other int fields, reads as 0 when it was never set.
	 */
	public int getFirst_aya_id() {
		return first_aya_id;
	}
	public void setFirst_aya_id(int first_aya_id) {
		this.first_aya_id = first_aya_id;
	}
	public String getName_arabic() {
		return name_arabic;
	}
	public void setName_arabic(String name_arabic) {
		this.name_arabic = name_arabic;
	}
	public String getName_transliteration() {
		return name_transliteration;
	}
	public void setName_transliteration(String name_transliteration) {
		this.name_transliteration = name_transliteration;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getRevelation_order() {
		return revelation_order;
	}
	public void setRevelation_order(int revelation_order) {
		this.revelation_order = revelation_order;
	}
	public int getRukus() {
		return rukus;
	}
	public void setRukus(int rukus) {
		this.rukus = rukus;
	}
	
	
	
	
}
