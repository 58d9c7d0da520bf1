/*
 * Describes one redeemable gift by name, picture, point cost and link, all kept as strings. It is
 * built either empty and then filled by setters, or all at once by the four-argument constructor.
 */
package com.elvitec.android.health.entity;

/**
 * 积分兑换
 */
public class ExchangePointEntity {
    private String giftName;
    private String giftPic;
    private String giftPoint;
    private String giftUrl;

    /**
     * Leaves every field null until a setter runs.
     */
    public ExchangePointEntity() {
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    /**
     * The point cost is text, so parse it before any arithmetic.
     */
    public String getGiftPoint() {
        return giftPoint;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public void setGiftPoint(String giftPoint) {
        this.giftPoint = giftPoint;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    /**
     * All four parameters are Strings, so swapped arguments compile without error; keep the order
     * name, picture, point cost, link.
     */
    public ExchangePointEntity(String giftName, String giftPic, String giftPoint, String giftUrl) {
        this.giftName = giftName;
        this.giftPic = giftPic;
        this.giftPoint = giftPoint;
        this.giftUrl = giftUrl;
    }
}
