// Stand-in for the OneStore in-app purchase SDK's com.onestore.iap.api.ProductDetail, which no
// registry serves: a product's details (this stand-in knows no products).
package com.onestore.iap.api;

public class ProductDetail
{
	private ProductDetail()
	{
	}
}
