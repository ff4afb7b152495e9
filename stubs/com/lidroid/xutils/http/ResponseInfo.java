// Stand-in for xUtils 2's ResponseInfo: carries a request's result; not the original library.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
