package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (not part of this project): shared text.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
