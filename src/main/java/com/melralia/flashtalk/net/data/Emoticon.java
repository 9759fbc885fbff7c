/*
 * Holds one emoticon entry as Gson maps it from JSON under the snake_case keys in the annotations.
 * The integer flags is_buy and is_default are read as booleans, and equality rests on the numeric
 * id.
 */
package com.melralia.flashtalk.net.data;

import com.google.gson.annotations.SerializedName;

public class Emoticon {

	@SerializedName("buy_date")
	private String buyDate;
	
	@SerializedName("create_date")
    private String createDate;
	
	@SerializedName("event_price")
    private String eventPrice;
	
	@SerializedName("event_yn")
    private String eventYN;
	
	@SerializedName("id")
    private long id;
	
	@SerializedName("img_url")
    private String imgUrl;
	
	@SerializedName("is_buy")
    private int isBuy;
	
	@SerializedName("is_default")
    private int isDefault;
	
	@SerializedName("is_recommand")
    private String isRecommand;
	
	@SerializedName("price")
    private String price;
	
	@SerializedName("title")
    private String title;

	/**
	 * Two Emoticon objects with the same id are equal whatever their other fields hold. With
	 * different ids or a non-Emoticon argument it falls back to Object identity, so then only the
	 * very same instance matches.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Emoticon) {
			if(this.id == ((Emoticon)o).getId()) {
				return true;
			}
		}
		return super.equals(o);
	}

	public String getBuyDate() {
		return buyDate;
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

	public long getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIsRecommand() {
		return isRecommand;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Only the value 1 counts as bought; 0, any other number, or a missing key (which leaves the
	 * int at 0) gives false.
	 */
	public boolean isBuy() {
		return isBuy == 1 ? true : false;
	}

	public boolean isDefault() {
		return isDefault == 1 ? true : false;
	}

	public void setBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	
	
}
