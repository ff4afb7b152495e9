// Stand-in for xUtils 2's HttpUtils: a real file download (through the afinal stand-in's FinalHttp); not the original library.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/** Downloads on a background thread; the callbacks run on the Android main thread. */
public class HttpUtils {
    private final FinalHttp http = new FinalHttp();

    public HttpUtils() {
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> cb) {
        http.download(url, target, autoResume, new AjaxCallBack<File>() {
            @Override
            public void onStart() {
                cb.onStart();
            }

            @Override
            public void onLoading(long total, long current) {
                cb.onLoading(total, current, false);
            }

            @Override
            public void onSuccess(File file) {
                cb.onSuccess(new ResponseInfo<>(file));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                cb.onFailure(new HttpException(strMsg, t), strMsg);
            }
        });
        return new HttpHandler<>();
    }
}
