/*
 * Sorts FactoryDeal objects by starting price, highest first, comparing the price strings as
 * BigInteger values.
 */
package app.trading.listeners;

import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Presentation.trading.Trading_Factories;

import java.math.BigInteger;
import java.util.Comparator;

public class FactoryPriceComparator implements Comparator {

    public FactoryPriceComparator(Trading_Factories trading_factories) {

    }

    @Override
    public int compare(Object o, Object other) {
        FactoryDeal deal1 = (FactoryDeal) o;
        FactoryDeal deal2 = (FactoryDeal) other;

        // Example: deal1 at "1200" and deal2 at "500" give 500.compareTo(1200) = -1, so the 1200
        // deal sorts first; a non-numeric price throws NumberFormatException.
        BigInteger amount1 = new BigInteger(deal1.getPriceStart());
        BigInteger amount2 = new BigInteger(deal2.getPriceStart());

        // a.compareTo(b) == <something negative> if a < b
        return amount2.compareTo(amount1);
    }
}
