/*
 * Holds the data for one factory: its ids (server, industry type, industry, factory number),
 * display names, sale and store figures, level, production and several UI flags such as selection.
 * Five constructors fill different subsets of the fields, and whatever a constructor skips keeps
 * Java's default of 0, 0.0, false or null. Callers must therefore know which overload built an
 * object before trusting a getter. After construction, only the selection flag and the factory and
 * store status codes change through methods.
 */
package com.galdarix.galdarix.Model;

import java.math.BigInteger;

public class Factory {

    public int server;
    public int state;
    public int factoryStatus;
    public int storeStatus;
    public int storeLevel;
    /**
     * Stored amount and store capacity are kept as Strings, so no arithmetic is done on them here.
     * Production, by contrast, is a BigInteger.
     */
    public String stored;
    public int ActiveQueue;
    public String IndustryName;
    public String FactoryName;
    public String AmountSelled;                    //Cantidad vendida
    public String FactoryCost;
    public String DateTimeEndSell;                 //Fecha hora fin venta
    public String storeCapacity;
    public int salesState;
    /**
     * The factory's own numeric id. The field shares the class name, so inside the constructors
     * the parameter Factory shadows it and this.Factory is needed to reach the field.
     */
    public int Factory;
    public int industryType;
    public int industry;
    public int Level;
    public int SellLocked;
    /**
     * Held as a double and copied as given. No range check is made here.
     */
    public double percentageToFillStore;
    public boolean Owned;
    public boolean loss;
    public boolean isSelected;
    public String creationDate;
    /**
     * Only the seven-argument constructor sets production and productionStopped. Every other
     * overload leaves production null and productionStopped false.
     */
    public BigInteger production;
    public boolean productionStopped;
    public boolean canSetProduction;
    /**
     * Only the thirteen-argument constructor sets this flag. Every other overload leaves it false.
     */
    public boolean fromAssistant;

    /**
     * Seventeen-argument form that sets server, state and IndustryName plus the sale and status
     * fields. Level, storeLevel, loss, canSetProduction, stored, storeCapacity, salesState,
     * creationDate, production and fromAssistant keep their defaults.
     */
    public Factory(int server,
                   int industryType,
                   int industry,
                   String IndustryName,
                   int state,
                   int Factory,
                   boolean Owned,
                   String FactoryName,
                   double percentageToFillStore,
                   int ActiveQueue,
                   int SellLocked,
                   String FactoryCost,
                   String AmountSelled,
                   String DateTimeEndSell,
                   boolean isSelected,
                   int factoryStatus,
                   int storeStatus)
    {
        this.server = server;
        this.industryType = industryType;
        this.industry = industry;
        this.IndustryName = IndustryName;
        this.state = state;
        this.Owned = Owned;
        this.FactoryName = FactoryName;
        this.percentageToFillStore = percentageToFillStore;
        this.Factory = Factory;
        this.ActiveQueue = ActiveQueue;
        this.SellLocked = SellLocked;
        this.FactoryCost = FactoryCost;
        this.AmountSelled = AmountSelled;
        this.DateTimeEndSell = DateTimeEndSell;
        this.isSelected = isSelected;
        this.factoryStatus = factoryStatus;
        this.storeStatus = storeStatus;
    }

    /**
     * Extends the previous form with level, store level, the production permission, the loss flag,
     * stored amount, capacity, sales state and creation date. Production, productionStopped and
     * fromAssistant still stay at their defaults.
     */
    public Factory(int server,
                   int industryType,
                   int industry,
                   String IndustryName,
                   int state,
                   int Factory,
                   boolean Owned,
                   String FactoryName,
                   double percentageToFillStore,
                   int ActiveQueue,
                   int SellLocked,
                   String FactoryCost,
                   String AmountSelled,
                   String DateTimeEndSell,
                   boolean isSelected,
                   int factoryStatus,
                   int storeStatus,
                   int Level,
                   int storeLevel,
                   boolean canSetProduction,
                   boolean loss,
                   String stored,
                   String storeCapacity,
                   int salesState,
                   String creationDate)
    {
        this.server = server;
        this.industryType = industryType;
        this.industry = industry;
        this.IndustryName = IndustryName;
        this.state = state;
        this.Owned = Owned;
        this.FactoryName = FactoryName;
        this.percentageToFillStore = percentageToFillStore;
        this.Factory = Factory;
        this.ActiveQueue = ActiveQueue;
        this.SellLocked = SellLocked;
        this.FactoryCost = FactoryCost;
        this.AmountSelled = AmountSelled;
        this.DateTimeEndSell = DateTimeEndSell;
        this.isSelected = isSelected;
        this.factoryStatus = factoryStatus;
        this.storeStatus = storeStatus;
        this.Level = Level;
        this.storeLevel = storeLevel;
        this.canSetProduction = canSetProduction;
        this.loss = loss;
        this.stored = stored;
        this.storeCapacity = storeCapacity;
        this.salesState = salesState;
        this.creationDate = creationDate;
    }

    /**
     * Omits server, state, IndustryName and both status codes. An object built this way returns 0
     * from getServer, getState, getFactoryStatus and getStoreStatus, and null from
     * getIndustryName.
     */
    public Factory(int industryType, int industry, int Factory, boolean Owned, String FactoryName, double percentageToFillStore, int ActiveQueue, int SellLocked, String FactoryCost, String AmountSelled, String DateTimeEndSell, boolean isSelected, boolean fromAssistant) {
        this.industryType = industryType;
        this.industry = industry;
        this.Owned = Owned;
        this.FactoryName = FactoryName;
        this.percentageToFillStore = percentageToFillStore;
        this.Factory = Factory;
        this.ActiveQueue = ActiveQueue;
        this.SellLocked = SellLocked;
        this.FactoryCost = FactoryCost;
        this.AmountSelled = AmountSelled;
        this.DateTimeEndSell = DateTimeEndSell;
        this.isSelected = isSelected;
        this.fromAssistant = fromAssistant;
    }

    /**
     * Same as the overload above but without fromAssistant, which therefore stays false. Java
     * picks between the two by argument count alone.
     */
    public Factory(int industryType, int industry, int Factory, boolean Owned, String FactoryName, double percentageToFillStore, int ActiveQueue, int SellLocked, String FactoryCost, String AmountSelled, String DateTimeEndSell, boolean isSelected) {
        this.industryType = industryType;
        this.industry = industry;
        this.Owned = Owned;
        this.FactoryName = FactoryName;
        this.percentageToFillStore = percentageToFillStore;
        this.Factory = Factory;
        this.ActiveQueue = ActiveQueue;
        this.SellLocked = SellLocked;
        this.FactoryCost = FactoryCost;
        this.AmountSelled = AmountSelled;
        this.DateTimeEndSell = DateTimeEndSell;
        this.isSelected = isSelected;
    }

    /**
     * The factory id comes first here, before industryType and industry, unlike the other
     * overloads. The storageCapacity argument lands in storeCapacity, and names, sale data and
     * flags other than productionStopped stay at defaults.
     */
    public Factory(int Factory, int industryType, int industry, String storageCapacity, String stored, BigInteger production, boolean productionStopped) {
        this.industryType = industryType;
        this.industry = industry;
        this.Factory = Factory;
        this.storeCapacity = storageCapacity;
        this.stored = stored;
        this.production = production;
        this.productionStopped = productionStopped;
    }

    public int getActiveQueue() {return ActiveQueue;}
    public String getAmountSelled(){return AmountSelled;}
    public int getIndustryType(){return industryType;}
    public int getIndustry(){return industry;}
    public String getCreationDate(){return creationDate;}
    public String getDateTimeEndSell(){return DateTimeEndSell;}
    public int getFactory() {return Factory;}
    public String getFactoryCost(){return FactoryCost;}
    public String getFactoryName(){return FactoryName;}
    public String getIndustryName(){return IndustryName;}
    public boolean isLoss(){return loss;}
    public int getLevel(){return Level;}
    public boolean isOwned(){return Owned;}
    public boolean isSelected() {return isSelected;}
    public double getPercentageToFillStore(){return percentageToFillStore;}
    public BigInteger getProduction() {return production;}
    public boolean isProductionStopped() {return productionStopped;}
    public boolean isCanSetProduction() {return canSetProduction;}
    public boolean isFromAssistant() {return fromAssistant;}
    public int getSalesState(){return salesState;}
    public String getStoreCapacity(){return storeCapacity;}
    public int getStoreStatus(){return storeStatus;}
    public String getStored() {return stored;}
    public int getSellLocked(){return SellLocked;}
    public int getServer(){return server;}
    public int getState(){return state;}
    public int getFactoryStatus(){return factoryStatus;}
    public int getStoreLevel(){return storeLevel;}

    /**
     * SelectItem, DeselectItem and setSelected all write the same isSelected flag, so any of them
     * can be used to change selection.
     */
    public void SelectItem() {this.isSelected = true;}
    public void DeselectItem() {this.isSelected = false;}
    public void setSelected(boolean selected) {isSelected = selected;}
    /**
     * No validation is applied to the int passed to either status setter.
     */
    public void setFactoryStatus(int factoryStatus) {this.factoryStatus = factoryStatus;}
    public void setStoreStatus(int storeStatus) {this.storeStatus = storeStatus;}
}
