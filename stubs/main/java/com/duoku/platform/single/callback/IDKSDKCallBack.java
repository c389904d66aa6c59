package com.duoku.platform.single.callback;

/**
 * Stand-in for the Baidu game SDK (sign-in and billing service, not part of this project): the
 * SDK answers with a JSON string.
 */
public interface IDKSDKCallBack {
    void onResponse(String response);
}
