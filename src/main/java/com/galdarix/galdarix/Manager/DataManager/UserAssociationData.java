/*
 * Builds and parses semicolon-separated strings that describe a user's association, with each
 * getter reading one field by position. getAssociationUserData writes server, association id and
 * role in the order that getServer, getIDAssociation and getRole read back. Example: 2, 15 and
 * "admin" give "2;15;admin".
 */
package com.galdarix.galdarix.Manager.DataManager;

import android.content.Context;

public class UserAssociationData {

    // Returns a new instance on every call
    public static synchronized UserAssociationData get(Context context) {
        context.getApplicationContext();
        return new UserAssociationData();
    }

    /**
     * No escaping is applied, so a Role containing ";" shifts the fields read by getRole.
     */
    public String getAssociationUserData(int Server, int IDAssociation, String Role){
        return Server + ";" + IDAssociation + ";" + Role;
    }

    public int getServer(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[0].trim());
    }

    public Integer getIDAssociation(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[1].trim());
    }

    public String getRole(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[2].trim();
    }

    public String getLastSend(String Data){
        // Reads the same third field as getRole, but returns "" instead of throwing when the field
        // is absent.
        String Result = "";

        try {
            String[] ArrayData = Data.split(";");
            Result = ArrayData[2].trim();
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    public int getFactoryLevel(String Data){
        // -1 marks a missing or unparsable level. The store level uses the same rule on the second
        // field.
        int Result = -1;

        try {
            String[] ArrayData = Data.split(";");
            Result = Integer.parseInt(ArrayData[0].trim());
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    public Integer getStoreLevel(String Data){
        int Result = -1;

        try {
            String[] ArrayData = Data.split(";");
            Result = Integer.parseInt(ArrayData[1].trim());
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    /**
     * Fields four to six hold industry type, industry id and team name as raw text. A shorter
     * string throws ArrayIndexOutOfBoundsException.
     */
    public String getIDIndustryType(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[3].trim();

        return Result;
    }

    public String getIDIndustry(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[4].trim();

        return Result;
    }

    public String getTeamName(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[5].trim();

        return Result;
    }
}
