/*
 * Carries one URL string, given at construction, in a public field.
 */
package com.bellaza.lib.cityparty.event.webview;

public class WebViewLoadUrlEvent {
    public String url;

    public WebViewLoadUrlEvent(String url) {
        this.url = url;
    }
}
