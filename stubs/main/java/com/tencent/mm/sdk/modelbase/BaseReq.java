package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (not part of this project): a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
