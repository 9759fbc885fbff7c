// Stand-in for the app's Google Play billing helper (com.melralia.payment), which no registry
// serves: what the user owns, which here is nothing.
package com.melralia.payment;

import java.util.ArrayList;
import java.util.List;

public class Inventory
{
	Inventory()
	{
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>();
	}
}
