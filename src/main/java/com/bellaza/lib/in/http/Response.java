/*
 * Carries an HTTP status code and raw body bytes from a call to its Callback, assembled through
 * Builder.
 */
package com.bellaza.lib.in.http;

public class Response {
    /**
     * 0 marks a request that failed before any status arrived; any other value is the HTTP status,
     * 4xx and 5xx included.
     */
    public int code;
    /**
     * An empty array after an async failure, null after a sync failure, otherwise the full body.
     */
    public byte[] responseBody;

    public Response(Builder builder) {
        code = builder.code;
        responseBody = builder.responseBody;
    }

    /**
     * 解析 tag 为 {@link Response} 的请求回调消息体 Builder
     *
     */
    public static class Builder {

        /**
         * code 参考以下设置
         *
         * {@code 0} 代表接口请求失败
         */
        private int code;
        private byte[] responseBody;

        public Builder(int code) {
            this.code = code;
        }

        public Builder setBody(byte[] responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
