package cn.veltelio.ad.domain;

/**
 * An ad request to a third party: the ad's key, the action URL, and the third party's URL and body.
 */
public class AdAPIObject {
    public String k;
    public String act;
    public String adUrl;
    public String body;
}
