/*
 * Names a category, with an optional category type or color type.
 */
package com.melralia.flashtalk.data;

import com.melralia.flashtalk.constants.Constants.CategoryColorType;
import com.melralia.flashtalk.constants.Constants.CategoryType;

public class Category {
	public String name;
	public CategoryType categoryType;
	public CategoryColorType colorType;

	public Category(String name) {
		this.name = name;
	}

	public Category(CategoryType type, String name) {
		this.categoryType = type;
		this.name = name;
	}

	public Category(CategoryColorType type, String name) {
		this.colorType = type;
		this.name = name;
	}

	public Category(CategoryType type) {
		this.categoryType = type;
	}

	@Override
	public boolean equals(Object o) {
		// Only categoryType is compared. Two categories built from names alone both hold null
		// there and are equal, whatever their names or colors.
		if (o != null && o instanceof Category) {
			return categoryType == ((Category) o).categoryType;
		}
		return false;
	}

}
