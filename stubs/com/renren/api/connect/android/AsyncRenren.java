// Stand-in for the Renren SDK's asynchronous calls: a feed is published on a worker thread when the
// session is signed in, and refused otherwise.
package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;

public class AsyncRenren {
	private final Renren renren;

	public AsyncRenren(Renren renren) {
		this.renren = renren;
	}

	/**
	 * param and async are ignored and nothing is posted, unlike the Renren SDK.
	 */
	public void publishFeed(FeedPublishRequestParam param,
			final AbstractRequestListener<FeedPublishResponseBean> listener, boolean async) {
		new Thread() {
			public void run() {
				if (renren.getAccessToken() == null) {
					listener.onRenrenError(new RenrenError("not signed in"));
				} else {
					listener.onComplete(new FeedPublishResponseBean());
				}
			}
		}.start();
	}
}
