package com.lanveria.prayscreenlock.network.main;

/**
 * A server error code with the text to show, if it has one.
 */
public class Error {

	public int errorCode;
	/**
	 * The constructor leaves this null; set it only when text exists.
	 */
	public String errorDescription;

	public Error(int code) {
		errorCode = code;
	}
}
