package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (not part of this project): a shared web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
