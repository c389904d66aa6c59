package cn.veltelio.common.domain.response;

/**
 * A third-party ad source: its URL (au), the JSON body it is sent (none: a GET) and the mapping
 * (mp) of its answer.
 */
public class MarketingThird {
    public MarketingThirdMp mp;
    public String au;
    public String body;
}
