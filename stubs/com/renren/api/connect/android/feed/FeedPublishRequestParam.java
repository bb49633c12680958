// Stand-in for the Renren SDK's feed parameters: the stand-in publishes nothing, so they are not kept.
package com.renren.api.connect.android.feed;

public class FeedPublishRequestParam {
	public FeedPublishRequestParam(String name, String description, String url, String imageUrl,
			String caption, String actionName, String actionLink, String message) {
	}
}
