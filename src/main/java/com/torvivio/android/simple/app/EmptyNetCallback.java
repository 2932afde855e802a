/*
 * Network callback that ignores both responses and errors, for requests whose outcome needs no
 * handling.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.webserver.TztNetWork;

class EmptyNetCallback implements TztNetWork.ResponseCallback {
    @Override
    public void onResponse(Object payload, TztNetWork.NetResponse response, TztNetWork.NetResponse other) {
    }

    @Override
    public void onError(Object payload, TztNetWork.NetResponse response, String text) {
    }
}
