/*
 * Sorts Price objects by comparing their names in natural order. Both arguments are cast to Price,
 * so passing any other type throws ClassCastException.
 */
package app.market.ads;

import com.galdarix.galdarix.Presentation.mercato.content.Price;
import com.galdarix.galdarix.context.MarketContext;

import java.util.Comparator;

public class PriceNameOrderComparator implements java.util.Comparator
{
	public PriceNameOrderComparator(MarketContext in)
	{}
	@Override
	public int compare(Object first, Object second)
	{
		Price p1=(Price)first;
		Price p2=(Price)second;
		return p1.getName().compareTo(p2.getName());
	}
	
}
