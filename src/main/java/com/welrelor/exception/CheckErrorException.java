/*
 * Checked exception with a message and an optional wrapped cause.
 */
package com.welrelor.exception;

public class CheckErrorException extends Exception {

	public CheckErrorException(String message) {
		super(message);
	}

	public CheckErrorException(String message, Throwable e) {
		super(message, e);
	}
}
