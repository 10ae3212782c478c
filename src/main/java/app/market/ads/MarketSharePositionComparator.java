/*
 * Orders MarketShare objects by ascending position, comparing positions as numbers. Each argument
 * is cast to MarketShare, so an object of any other type throws ClassCastException.
 */
package app.market.ads;

import com.galdarix.galdarix.Model.MarketShare;
import com.galdarix.galdarix.context.MarketContext;

import java.util.Comparator;

public class MarketSharePositionComparator implements java.util.Comparator
{
	public MarketSharePositionComparator(MarketContext in)
	{}
	@Override
	public int compare(Object first, Object second)
	{
		MarketShare p1=(MarketShare)first;
		MarketShare p2=(MarketShare)second;
		return  Integer.valueOf(p1.getPosition()).compareTo(p2.getPosition());
	}
	
}
