package com.torvivio.android.simple.app;

/**
 * Callback for requests whose replies and pushed text are ignored.
 */
class EmptyNetCallback implements TztNetWork.ResponseCallback {
    @Override
    public void onReply(Object payload, TztNetWork.NetResponse response, TztNetWork.NetResponse other) {
    }

    @Override
    public void onPushText(Object payload, TztNetWork.NetResponse response, String text) {
    }
}
