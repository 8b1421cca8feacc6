/*
 * Checked exception with a message and an optional wrapped cause.
 */
package com.welrelor.exception;

public class IllegalRequestException extends Exception {

	public IllegalRequestException(String message) {
		super(message);
	}

	public IllegalRequestException(String message, Throwable e) {
		super(message, e);
	}
}
