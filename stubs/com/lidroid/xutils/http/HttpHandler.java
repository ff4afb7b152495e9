// Stand-in for xUtils 2's HttpHandler: what HttpUtils.download returns (the app ignores it); not the original library.
package com.lidroid.xutils.http;

/**
 * No cancel(), unlike xUtils' HttpHandler.
 */
public final class HttpHandler<T> {
    public HttpHandler() {
    }
}
