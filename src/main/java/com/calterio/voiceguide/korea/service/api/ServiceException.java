/*
 * Checked error for a failed exchange with the server; ServiceImp.post wraps every exception it
 * catches in this one and keeps the original as the cause.
 */
package com.calterio.voiceguide.korea.service.api;

/**
 * 与服务器通讯失败。
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
