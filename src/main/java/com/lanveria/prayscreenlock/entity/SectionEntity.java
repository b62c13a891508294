/*
 * Holds three positions as strings: a juzs index, a chapter index and a section start index.
 */
package com.lanveria.prayscreenlock.entity;

public class SectionEntity extends BaseEntity {
	/**
	 * These are Strings rather than ints, so callers must parse them before doing arithmetic. The
	 * fields are package-private and null until set.
	 */
	String juzsIndex;
	String chapterIndex;
	String sectionStartIndex;
	public String getJuzsIndex() {
		return juzsIndex;
	}
	public void setJuzsIndex(String juzsIndex) {
		this.juzsIndex = juzsIndex;
	}
	public String getChapterIndex() {
		return chapterIndex;
	}
	public void setChapterIndex(String chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
	public String getSectionStartIndex() {
		return sectionStartIndex;
	}
	public void setSectionStartIndex(String sectionStartIndex) {
		this.sectionStartIndex = sectionStartIndex;
	}
	
}
