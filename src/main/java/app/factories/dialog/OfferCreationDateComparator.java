/*
 * Orders Offer objects newest first by creation date, comparing the second argument's date against
 * the first's.
 */
package app.factories.dialog;

import com.galdarix.galdarix.Model.Offer;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;

import java.util.Comparator;

//Comparator to order offer list by CreationDate
public class OfferCreationDateComparator implements Comparator {
    public OfferCreationDateComparator(Fragment_New_Factory.LoadOffersTask owner) {}

    /**
     * Operands are swapped for descending order: if offer1 is later, offer2.compareTo(offer1) is
     * negative, so offer1 sorts first. Non-Offer arguments fail the cast.
     */
    public int compare(Object object1, Object object2) {

        Offer offer1 = (Offer) object1;
        Offer offer2 = (Offer) object2;
        /*Date greater than*/
        return offer2.getCreationDate().compareTo(offer1.getCreationDate());
    }
}
