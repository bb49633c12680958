// Stand-in for the Renren SDK's error report.
package com.renren.api.connect.android.exception;

public class RenrenError extends Exception {
	private static final long serialVersionUID = 1L;

	public RenrenError(String message) {
		super(message);
	}
}
