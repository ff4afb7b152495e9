// Stand-in for afinal's AjaxCallBack: FinalHttp's callback, run on the main thread; not the original library.
package net.tsz.afinal.http;

/** Every method is a no-op; override the ones you need. */
public abstract class AjaxCallBack<T> {
    /**
     * Unlike afinal's AjaxCallBack, this stub has no progress(boolean, int) switch. FinalHttp here
     * calls onLoading at fixed steps.
     */
    public void onStart() {
    }

    /** Download progress in bytes, when the length is known. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status (>= 300), or 0 for an I/O error. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
