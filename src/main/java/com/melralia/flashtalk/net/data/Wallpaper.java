/*
 * Describes one wallpaper item as parsed from the server: prices, a title, URLs for a thumbnail
 * and the status image, a numeric brand id, several Y/N-style flags kept as strings, and an is_buy
 * integer. isBuy turns that integer into a boolean, and equals matches wallpapers by wallPid, so
 * list lookups find items by id.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class Wallpaper {
    @SerializedName("create_date")
    private String createDate;
    @SerializedName("content")
    private String content;
    @SerializedName("price")
    private String price;
    @SerializedName("wallpid")
    private long wallPid;
    @SerializedName("thumb_url")
    private String thumbUrl;
    @SerializedName("myfeel_url")
    private String myFeelUrl;
    @SerializedName("is_default")
    private String isDefault;//	기본배경 선택여부    Y N
    @SerializedName("brand_id")
    private long brandId; // 브랜드 선택
    @SerializedName("recommandyn")
    private String recommandYN;
    @SerializedName("title")
    private String title;
    @SerializedName("event_yn")
    private String eventYN;
    @SerializedName("event_price")
    private String eventPrice;
    @SerializedName("is_buy")
    private int isBuy;

    /**
     * Only 1 counts as bought. 0, a missing key or any other number gives false.
     */
    public boolean isBuy() {
        return (isBuy == 1) ? true : false;
    }

    /**
     * Takes the raw int, so setBuy(1) makes isBuy true and any other value makes it false.
     */
    public void setBuy(int buy) {
        isBuy = buy;
    }

    public Wallpaper() {

    }

    public long getBrandId() {
        return brandId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEventPrice() {
        return eventPrice;
    }

    public String getEventYN() {
        return eventYN;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getMyFeelUrl() {
        return myFeelUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getRecommandYN() {
        return recommandYN;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getWallPid() {
        return wallPid;
    }

    /**
     * Changing the id also changes which wallpapers this one equals.
     */
    public void setWallPid(long wallPid) {
        this.wallPid = wallPid;
    }

    @Override
    public boolean equals(Object o) {
        // Any two Wallpapers with the same wallPid are equal, including two fresh instances that
        // both still hold 0. Other pairs fall back to Object identity.
        if ((o instanceof Wallpaper) && (wallPid == ((Wallpaper) o).wallPid)) {
            return true;
        } else {
            return super.equals(o);
        }

    }
}
