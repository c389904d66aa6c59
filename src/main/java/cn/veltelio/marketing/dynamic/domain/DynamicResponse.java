package cn.veltelio.marketing.dynamic.domain;

import java.util.List;

/**
 * The marketing server's answer: {"code":0, "data":[{"k":..., "img":..., "url":...}]}.
 */
public class DynamicResponse {
    private List<Dynamic> data;

    public List<Dynamic> getData() {
        return data;
    }

    /** A dynamic: its key, image and link. */
    public static class Dynamic {
        public String k;
        public String img;
        public String url;
    }
}
