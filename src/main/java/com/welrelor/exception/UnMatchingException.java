/*
 * Checked exception thrown by MessageInstruct.convertTo for an unknown instruct byte.
 */
package com.welrelor.exception;

public class UnMatchingException extends Exception {

	public UnMatchingException(String message) {
		super(message);
	}
}
