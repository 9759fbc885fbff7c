/*
 * Holds one store emoticon item, with an image resource id, name, price and date string, or an
 * entry flagged as an ad. All fields are plain values with getters and setters.
 */
package com.melralia.flashtalk.data;

public class StoreEmoticonData
{
    private int imgResId;
    private String name;
    private int price;
    private String date;

    private boolean ad = false;

    /**
     * Delegates to the four-argument constructor with a null date.
     */
    public StoreEmoticonData(int imgResId, String name, int price)
    {
        this(imgResId, name, price, null);
    }

    public StoreEmoticonData(int imgResId, String name, int price, String date)
    {
        this.imgResId = imgResId;
        this.name = name;
        this.price = price;
        this.date = date;
    }

    /**
     * Sets only the ad flag; the image id and price stay 0, and the name and date stay null.
     */
    public StoreEmoticonData(boolean ad)
    {
        this.ad = ad;
    }

    public String getDate()
    {
        return date;
    }

    public int getImgResId()
    {
        return imgResId;
    }

    public String getName()
    {
        return name;
    }

    public int getPrice()
    {
        return price;
    }

    public boolean isAd()
    {
        return ad;
    }

    public void setAd(boolean ad)
    {
        this.ad = ad;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setImgResId(int imgResId)
    {
        this.imgResId = imgResId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }
}
