// Stand-in for afinal's HttpHandler: what FinalHttp.download returns (the app ignores it); not the original library.
package net.tsz.afinal.http;

/**
 * This stub holds nothing and cannot stop a download, unlike afinal's HttpHandler, which has
 * stop().
 */
public final class HttpHandler<T> {
    public HttpHandler() {
    }
}
