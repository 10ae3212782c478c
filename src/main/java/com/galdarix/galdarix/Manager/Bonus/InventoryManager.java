/*
 * Keeps the player's per-server bonus inventory in the database and reads it back as Bonus lists
 * enriched with images and descriptions from BonusAssetManager. NewBonus either credits gold
 * through GoldManager or inserts or increments a DAOInventory row, and PurchaseBonusWithGold
 * charges gold before calling it. TakeBonus lowers a stored count and deletes the row once it
 * reaches zero. The getBonusOwned overloads taking a type or only a server fill and return the
 * shared bonusList field, so InitBonusList must run first on the same instance.
 */
package com.galdarix.galdarix.Manager.Bonus;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOInventory;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Model.Bonus;

import java.util.ArrayList;
import java.util.List;

public class InventoryManager {

    /**
     * Log tag used by the purchase and listing methods.
     */
    private static final String TAG = "com.galdarix.galdarix.Manager.Bonus.InventoryManager";

    public Context context;
    /**
     * Shared result list, null until InitBonusList runs. Two getBonusOwned overloads clear and
     * refill it, so a list returned earlier changes on the next call.
     */
    public List<Bonus> bonusList;

    public InventoryManager(Context context){
        this.context = context;
    }

    /**
     * Status codes returned by PurchaseBonusWithGold.
     */
    public static final int PURCHASE_RESULT_OK = 1;
    public static final int PURCHASE_RESULT_GENERIC_ERROR = 3;
    public static final int PURCHASE_RESULT_NO_GOLD = 2;

    // Returns a new instance on every call
    public static synchronized InventoryManager get(Context context)
    {
        // Holds the application context rather than the caller's, so the instance does not keep an
        // activity alive.
        return new InventoryManager(context.getApplicationContext());
    }

    /**
     * Must be called before getBonusOwned(Server, Type) or getBonusOwned(Server), which call clear
     * on this list.
     */
    public void InitBonusList(){
        this.bonusList = new ArrayList<Bonus>();
    }

    /**
     * Adds Owned units of a bonus, merging with any existing row for the same server, type and id.
     */
    public void NewBonus(int Server, int Type, int IDBonus, int Owned)
    {
        //Gold is a special bonus
        if (Type == 21){
            // Type 21 never reaches the inventory table; the amount is credited as gold for that
            // server.
            GoldManager.get(context).giveGoldToUser(Server, Owned);
        }else {
            //DB
            DAOInventory daoInventory = DAOInventory.get(this.context);

            //Check if user has this bonus
            Cursor cursor = daoInventory.getBonusOwned(Server, Type, IDBonus);
            // No row yet, so a new row is inserted with the given count; the cursor is closed
            // before the write.
            if (cursor.getCount() == 0) {
                cursor.close();
                Bonus B = new Bonus(Server, Type, IDBonus, Owned);
                //Add bonus to inventory
                daoInventory.NewBonus(B);
            } else {
                //Increase owned
                cursor.moveToFirst();
                // Adds to the stored count. For example, 2 already owned plus Owned 3 writes 5.
                int owned = cursor.getInt(cursor.getColumnIndex("Owned"));
                cursor.close();
                Bonus B = new Bonus(Server, Type, IDBonus, owned + Owned);
                daoInventory.UpdateOwned(B);
            }
        }
    }

    /**
     * Returns PURCHASE_RESULT_NO_GOLD without side effects when gold is short, otherwise charges
     * and grants the bonus and returns PURCHASE_RESULT_OK.
     */
    public int PurchaseBonusWithGold(int Server, int Type, int IDBonus, int Amount)
    {
        Log.d(TAG, "PurchaseBonusWithGold Server " + Server);
        Log.d(TAG, "PurchaseBonusWithGold Type " + Type);
        Log.d(TAG, "PurchaseBonusWithGold IDBonus " + IDBonus);
        Log.d(TAG, "PurchaseBonusWithGold Amount " + Amount);

        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
        GoldManager goldManager = GoldManager.get(context);

        //Check if user has available gold
        int GoldOwned = goldManager.getGold(Server);

        //Get bonus cost
        int singleBonusCost = bonusAssetManager.getCost(Type, IDBonus);
        // Total price. For example, unit cost 30 and Amount 3 give 90; with 100 gold owned the
        // purchase goes ahead and leaves 10.
        int BonusCost = singleBonusCost * Amount;

        Log.d(TAG, "PurchaseBonusWithGold GoldOwned " + GoldOwned);
        Log.d(TAG, "PurchaseBonusWithGold singleBonusCost " + singleBonusCost);
        Log.d(TAG, "PurchaseBonusWithGold BonusCost " + BonusCost);

        // Equal gold and cost is enough, since only a strictly smaller balance is refused.
        if (GoldOwned < BonusCost){
            return PURCHASE_RESULT_NO_GOLD;
        }else{

            //Charge Gold
            goldManager.chargeGold(Server, BonusCost);

            Log.d(TAG, "PurchaseBonusWithGold BonusCost " + BonusCost);

            //DB
            //Assign bonus
            NewBonus(Server, Type, IDBonus, Amount);

            return PURCHASE_RESULT_OK;
        }
    }

    /**
     * Owned is the caller's current count, not reread from the database. Returns the remaining
     * count, or -1 when Amount exceeds Owned, in which case nothing is written.
     */
    public int TakeBonus(Bonus bonus, int Owned, int Amount, boolean consumable) {
        int OwnedAfter = 0;
        int BonusType = 0;

        // For example, Owned 3 and Amount 1 leave 2 and update the row; Owned 2 and Amount 2 leave
        // 0 and delete it.
        OwnedAfter = Owned - Amount;

        if (OwnedAfter >= 0) {
            //DB
            DAOInventory daoInventory = DAOInventory.get(this.context);

            //consumable case, always type 1
            if (consumable == true){
                // Consumable bonuses are stored under type 1, so the row is addressed by type 1
                // whatever the bonus object reports.
                BonusType = 1;
            }else{
                BonusType = bonus.getType();
            }

            //Update DB
            if (OwnedAfter> 0){
                Bonus B = new Bonus(bonus.getServer(), BonusType, bonus.getIDBonus(), OwnedAfter);
                daoInventory.UpdateOwned(B);
            }else{
                //delete from Inventory
                Bonus B= new Bonus(bonus.getServer(), BonusType, bonus.getIDBonus(), OwnedAfter);
                daoInventory.DeleteBonus(B);
            }

        }else{
            //Error
            return -1;
        }

        return OwnedAfter;

    }

    /**
     * Lists the user's bonuses of one type, and for types 2, 3, 4, 13 and 19 also appends every
     * type 1 row converted to that type. Returns the shared bonusList field.
     */
    public List<Bonus> getBonusOwned(int Server, int Type){

        //init

        DAOInventory daoInventory = DAOInventory.get(context);
        Cursor cursor=daoInventory.getBonusesOwnedByType(Server, Type);
        int IDBonus = 0;
        int Owned = 0;

        Bonus B;
        BonusAssetManager bam = BonusAssetManager.get(context);

        List<Bonus> factoryBonusList = null;

        // Clears the shared list, so the result holds only this call's rows.
        bonusList.clear();
        //user bonus
        while(cursor.moveToNext()){
            IDBonus = cursor.getInt(cursor.getColumnIndex("IDBonus"));
            Owned = cursor.getInt(cursor.getColumnIndex("Owned"));
            // Rows of the requested type use that type's image and short description and are
            // flagged false.
            B = new Bonus(Server, 1, Type, IDBonus, bam.getImage(Type, IDBonus), bam.getShortDescription(Type, IDBonus), Owned,false);
            bonusList.add(B);
        }
        cursor.close();

        //Stores and factory bonus
        if ((Type == 2) || (Type == 3) || (Type == 4) || (Type == 13) || (Type == 19)){

            bam = BonusAssetManager.get(context);

            //Load from Inventory and load static values from Asset
            factoryBonusList = new ArrayList<Bonus>();
            DAOInventory dao = DAOInventory.get(context);

            //Search type 1 bonuses
            cursor=dao.getBonusesOwnedByType(Server, 1);

            //to handle conversion
            int FactoryType = 0;

            while(cursor.moveToNext()){
                IDBonus = cursor.getInt(cursor.getColumnIndex("IDBonus"));
                Owned = cursor.getInt(cursor.getColumnIndex("Owned"));

                //levels other than 1-5 map to 0
                FactoryType = 0;

                //Convert the bonus level to the same factory level
                if (Type == 2){
                    if (IDBonus == 1){
                        FactoryType = 1;
                    }else if (IDBonus == 2){
                        FactoryType = 2;
                    }else if (IDBonus == 3){
                        FactoryType = 3;
                    }else if (IDBonus == 4){
                        FactoryType = 4;
                    }else if (IDBonus == 5){
                        FactoryType = 5;
                    }
                }else if (Type == 3){
                    if (IDBonus == 1){
                        FactoryType = 1;
                    }else if (IDBonus == 2){
                        FactoryType = 2;
                    }else if (IDBonus == 3){
                        FactoryType = 3;
                    }else if (IDBonus == 4){
                        FactoryType = 4;
                    }else if (IDBonus == 5){
                        FactoryType = 5;
                    }
                }else{
                    if (IDBonus == 1){
                        FactoryType = 1;
                    }else if (IDBonus == 2){
                        FactoryType = 2;
                    }else if (IDBonus == 3){
                        FactoryType = 3;
                    }else if (IDBonus == 4){
                        FactoryType = 4;
                    }else if (IDBonus == 5){
                        FactoryType = 5;
                    }
                }
                //end of convertion
                B = new Bonus(Server, 1, Type, FactoryType, bam.getImage(1, IDBonus), bam.getShortDescription(1, IDBonus), Owned, true);
                factoryBonusList.add(B);
            }

            cursor.close();

            bonusList.addAll(factoryBonusList);

        }

        return bonusList;
    }

    /**
     * Returns the stored count for one bonus, or -1 when no row exists, so an absent bonus and a
     * zero count can be told apart.
     */
    public int getOwned(int Server, int BonusType, int IDBonus){

        DAOInventory dao = DAOInventory.get(context);
        Cursor c = dao.getBonusOwned(Server, BonusType, IDBonus);
        if (c.getCount() == 0){
            c.close();
            return -1;
        }else{
            c.moveToFirst();
            int Owned = c.getInt(c.getColumnIndex("Owned"));
            c.close();
            return Owned;

        }
    }

    /**
     * Builds a new local list on each call and leaves the shared bonusList field untouched. It is
     * empty when no row matches.
     */
    public List<Bonus> getBonusOwned(int Server, int Type, int IDBonus){

        DAOInventory dao = DAOInventory.get(context);
        Cursor cursor = dao.getBonusOwned(Server, Type, IDBonus);
        int Owned = 0;

        Bonus B;
        BonusAssetManager bam = BonusAssetManager.get(context);
        List<Bonus> bonusList = new ArrayList<Bonus>();

        while(cursor.moveToNext()){
            Owned = cursor.getInt(cursor.getColumnIndex("Owned"));
            B = new Bonus(Server, 1, Type, IDBonus, bam.getImage(Type, IDBonus), bam.getShortDescription(Type, IDBonus), Owned, false);
            bonusList.add(B);
        }
        cursor.close();

        return bonusList;
    }

    /**
     * Lists every bonus the user holds on the server, skipping rows whose count is zero or less.
     * Returns the shared bonusList field.
     */
    public List<Bonus> getBonusOwned(int Server){

        bonusList.clear();
        Bonus B = null;

        DAOInventory dao = DAOInventory.get(context);
        Cursor c = dao.getBonusesOwned(Server);

        Log.d(TAG, "getBonusOwned count " + c.getCount());

        int Type = 0;
        int IDBonus = 0;
        int Owned = 0;

        BonusAssetManager bam = BonusAssetManager.get(context);

        while (c.moveToNext()) {
            Owned = c.getInt(c.getColumnIndex("Owned"));
            Type = c.getInt(c.getColumnIndex("Type"));
            IDBonus = c.getInt(c.getColumnIndex("IDBonus"));

            // Rows at zero or below are still logged but are not returned.
            if (Owned > 0) {
                //Type 1 bonuses are consumable
                if (Type == 1){
                    // Type 1 entries are flagged true as consumable, and all entries here use the
                    // extended formatted description.
                    B = new Bonus(Server, 1, Type, IDBonus, bam.getImage(Type, IDBonus), bam.getExtendedDescriptionFormatted(Type, IDBonus), Owned, true);
                    bonusList.add(B);
                }else{
                    B = new Bonus(Server, 1, Type, IDBonus, bam.getImage(Type, IDBonus), bam.getExtendedDescriptionFormatted(Type, IDBonus), Owned, false);
                    bonusList.add(B);
                }

            }

            Log.d(TAG, "getBonusOwned Type " + Type + " Owned " + Owned);

        }
        c.close();

        return bonusList;
    }

}
