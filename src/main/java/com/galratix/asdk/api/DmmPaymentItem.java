/*
 * A serializable purchasable item made of an ID, a name, a unit price, a quantity, an image URL
 * and a description. Each value is stored as given.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * 支払いアイテム情報<br>
 */
public class DmmPaymentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemId;
	private String itemName;
	/**
	 * These are plain ints that start at 0. Nothing here rejects zero or negative values, and
	 * nothing here computes a total from them.
	 */
	private int unitPrice;
	private int quantity;
	private String imageUrl;
	private String description;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
