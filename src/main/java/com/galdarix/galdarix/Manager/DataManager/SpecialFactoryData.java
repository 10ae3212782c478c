/*
 * Reads fields of one semicolon-separated special factory record, splitting it again on every
 * call. Two layouts share the same positions: an offer record is read through the first four
 * getters and a team action record through the last three. The caller must pick the getter that
 * fits the layout it holds. getIDUser and getAmount both read field 1, one as an int and the other
 * as trimmed text.
 */
package com.galdarix.galdarix.Manager.DataManager;

import android.content.Context;

/**
 * Reads fields from semicolon-separated special factory action data. A special factory offer
 * reads "IDIndustryType;IDIndustry;DateTimeExpire;DateTimeShow"; a team action reads
 * "IDAssociation;value", where value is the amount given or the id of the user who left.
 */
public class SpecialFactoryData {

    // Returns a new instance on every call
    public static synchronized SpecialFactoryData get(Context context) {
        context.getApplicationContext();
        return new SpecialFactoryData();
    }

    public int getIDIndustryType(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[0].trim());
    }

    public int getIDIndustry(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[1].trim());
    }

    public String getDateTimeExpire(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[2].trim();
    }

    public String getDateTimeShow(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[3].trim();
    }

    public int getIDAssociation(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[0].trim());
    }

    public int getIDUser(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[1].trim());
    }

    public String getAmount(String Data){
        String[] ArrayData = Data.split(";");
        // The field is returned as text without parsing, so a value that does not fit an int still
        // comes back whole.
        return ArrayData[1].trim();
    }
}
