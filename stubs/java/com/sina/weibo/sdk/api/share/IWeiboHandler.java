/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): receiver of share answers. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
