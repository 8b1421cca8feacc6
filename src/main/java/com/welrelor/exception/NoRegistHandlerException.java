/*
 * Checked exception holding a message and, optionally, a wrapped cause.
 */
package com.welrelor.exception;

public class NoRegistHandlerException extends Exception {

	public NoRegistHandlerException(String message) {
		super(message);
	}

	public NoRegistHandlerException(String message, Throwable e) {
		super(message, e);
	}
}
