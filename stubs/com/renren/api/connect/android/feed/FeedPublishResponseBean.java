// Stand-in for the Renren SDK's reply to a published feed.
package com.renren.api.connect.android.feed;

public class FeedPublishResponseBean {
}
