package com.duoku.platform.single.item;

/**
 * Stand-in for the Baidu game SDK's order (not part of this project).
 */
public class GamePropsInfo {
    public final String orderId;
    public final String price;
    public final String title;
    public final String propsId;
    public String thirdPay;

    public GamePropsInfo(String orderId, String price, String title, String propsId) {
        this.orderId = orderId;
        this.price = price;
        this.title = title;
        this.propsId = propsId;
    }

    public void setThirdPay(String thirdPay) {
        this.thirdPay = thirdPay;
    }
}
