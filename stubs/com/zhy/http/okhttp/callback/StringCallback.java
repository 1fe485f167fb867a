/*
 * Stand-in for zhy's StringCallback (com.zhy.http.okhttp.callback, the okhttputils library): gets the
 * answer of a request made through OkHttpUtils, on the main thread; id is the request's id (0).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
