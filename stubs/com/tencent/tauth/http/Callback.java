// Stand-in for the Tencent open API callback.
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object result);

	void onFail(int ret, String msg);
}
