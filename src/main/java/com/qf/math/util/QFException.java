/*
 * A checked exception whose message is kept in a public field that getMessage returns.
 */
package com.qf.math.util;

public class QFException extends Exception {
	
	private static final long serialVersionUID = -3826711752410087582L;
	
	public String message;

	public QFException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
