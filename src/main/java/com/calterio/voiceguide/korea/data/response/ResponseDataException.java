/*
 * Checked error raised when a server reply cannot be parsed; it carries only a message and no
 * cause.
 */
package com.calterio.voiceguide.korea.data.response;

/**
 * 服务器返回的数据无法解析。
 */
public class ResponseDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public ResponseDataException(String message) {
		super(message);
	}
}
