package cn.veltelio.common.domain.response;

/**
 * Where a third party's answer holds each part of the ad, as a path of keys and array indices
 * separated by dots, e.g. "ads.0.image".
 */
public class MarketingThirdMp {
    public String img;
    public String url;
    public String title;
}
