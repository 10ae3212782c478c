package app.trading.listeners;

import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Presentation.trading.Trading_Factories;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Comparator;

/**
 * Orders deals by expiry text: deals with a positive difference to server time come first, newest
 * first, followed by the rest in ascending order.
 */
public class FactoryExpiryComparator implements Comparator {

    public final String currentServerDateTime;

    /**
     * Server time is fixed at construction, so every comparison in one sort uses the same
     * reference.
     */
    public FactoryExpiryComparator(Trading_Factories.DealsLoadTask loadFactoriesTask, String serverDateTimeNow) {
        currentServerDateTime = serverDateTimeNow;
    }

    @Override
    public int compare(Object o, Object other) {
        FactoryDeal deal1 = (FactoryDeal) o;
        FactoryDeal deal2 = (FactoryDeal) other;

        long compareValue;

        String serverDate = currentServerDateTime;

        String d1 = deal1.getDateTimeExpire();
        String d2 = deal2.getDateTimeExpire();

        long differenceD1 = Utilities.secondsDifference(Utilities.ConvertToDate(serverDate), Utilities.ConvertToDate(d1));
        long differenceD2 = Utilities.secondsDifference(Utilities.ConvertToDate(serverDate), Utilities.ConvertToDate(d2));

        // Positive difference sorts by expiry descending, otherwise ascending; both compare the
        // raw strings lexically.
        if((differenceD1 > 0) != (differenceD2 > 0)){
            // deals from different groups: the positive-difference group goes first
            compareValue = differenceD1 > 0 ? -1 : 1;
        }
        else if(differenceD1 > 0){
            // order by d2.Expiry - d1.Expiry --> put the newest first
            compareValue = deal2.getDateTimeExpire().compareTo(deal1.getDateTimeExpire());
        }
        else{
            // order by d1.Expiry - d2.Expiry
            compareValue = deal1.getDateTimeExpire().compareTo(deal2.getDateTimeExpire());
        }

        // String compareTo already returns an int, so this cast loses nothing.
        return (int) compareValue;
    }
}
