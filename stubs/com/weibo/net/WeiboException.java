// Stand-in for the Weibo SDK's error: raised when a post is made without a signed-in account.
package com.weibo.net;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
