/*
 * Plain holder for an emoticon category's name and item count.
 */
package com.melralia.flashtalk.data;

public class EmoticonType {
	private int count, thumbOffImg, thumbOnImg;
	private String name;

	/**
	 * Leaves the thumbOffImg and thumbOnImg ints at 0 until their setters are called.
	 */
	public EmoticonType(String name, int count) {
		super();
		this.name = name;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public int getThumbOffImg() {
		return thumbOffImg;
	}

	public int getThumbOnImg() {
		return thumbOnImg;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setThumbOffImg(int thumbOffImg) {
		this.thumbOffImg = thumbOffImg;
	}

	public void setThumbOnImg(int thumbOnImg) {
		this.thumbOnImg = thumbOnImg;
	}

}
