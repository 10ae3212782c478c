/*
 * Reads fields out of semicolon-separated action payload strings by position, and returns the
 * text, a parsed integer or a BigInteger. Each getter expects a particular field layout. Some
 * getters throw on missing or non-numeric fields, while others catch the error or check the length
 * first and return null, 0 or an empty string.
 */
package com.galdarix.galdarix.Manager.DataManager;

import android.content.Context;

import java.math.BigInteger;

public class ActionData {

    // Returns a new instance on every call
    public static synchronized ActionData get(Context context) {
        context.getApplicationContext();
        // Each call returns a new object that holds no state, so instances are interchangeable.
        return new ActionData();
    }

    public Integer getOriginalIDAction(String Data){
        String[] ArrayData = Data.split(";");
        // For example, the payload "12;name;3" gives 12 here, "name" from getUserName and 3 from
        // getOriginalActionType. A missing or non-numeric field throws.
        Integer Result = Integer.parseInt(ArrayData[0].trim());

        return Result;
    }

    public Integer getOriginalActionType(String Data){
        String[] ArrayData = Data.split(";");
        Integer Result = Integer.parseInt(ArrayData[2].trim());

        return Result;
    }

    public String getUserName(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[1].trim();

        return Result;
    }

    public BigInteger getCash(String Data) {
        String[] ArrayData = Data.split(";");
        // If the first field is not an integer, the exception is caught and 0 is returned.
        // BigInteger allows amounts beyond the long range.
        BigInteger Result  =  BigInteger.valueOf(0);
        try{
            Result = new BigInteger( ArrayData[0].trim());
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    public String getCashStoled(String Data){
        String[] ArrayData = Data.split(";");
        String Result = null;

        // The stolen amount is the optional fourth field, so null means it is absent.
        if (ArrayData.length>3){
            Result = ArrayData[3].trim();
        }

        return Result;
    }

    public int getIDAssociation(String Data){
        String[] ArrayData = Data.split(";");
        int Result = Integer.parseInt(ArrayData[0].trim());

        return Result;
    }

    public int getGold(String Data){
        String[] ArrayData = Data.split(";");
        int Result = 0;

        try{
            Result = Integer.parseInt(ArrayData[0].trim());
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    public String getSQL(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[0].trim();

        return Result;
    }

    public Integer getAwardIDIndustryType(String Data){
        String[] ArrayData = Data.split(";");
        Integer Result = Integer.parseInt(ArrayData[1].trim());

        return Result;
    }

    public Integer getAwardIDIndustry(String Data){
        String[] ArrayData = Data.split(";");
        Integer Result = Integer.parseInt(ArrayData[2].trim());

        return Result;
    }

    public String getSQLField(String Data){
        String[] arrayData = Data.split(";");
        // String.split drops trailing empty fields, so "query;" has length 1. This and any input
        // without a second field return null.
        String Result = null;

        try {
            Result = arrayData[1].trim();
        }catch(ArrayIndexOutOfBoundsException e){
            // no field part: return null
        }

        return Result;
    }

    public String getNewsTitle(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[0].trim();

        return Result;
    }

    public String getNewsBody(String Data){
        String[] ArrayData = Data.split(";");
        String Result= null;

        // Body and call-to-action are optional; the title alone, as in "Title", gives null here.
        if (ArrayData.length>1){
            Result = ArrayData[1].trim();
        }

        return Result;
    }

    public String getNewsCTA(String Data){
        String[] ArrayData = Data.split(";");
        String Result = null;

        if (ArrayData.length>2){
            Result = ArrayData[2].trim();

        }

        return Result;
    }

    public Integer getAwardType(String Data){
        String[] ArrayData = Data.split(";");
        String Result = ArrayData[0].trim();

        return Integer.parseInt(Result);
    }

    public String getMessage(String Data){
        String[] ArrayData = Data.split(";");
        String Result= null;

        if (ArrayData.length>1){
            Result = ArrayData[1].trim();

        }

        return Result;
    }

    public String getKeyFactor(String Data){
        String[] ArrayData = Data.split(";");
        String Result= ArrayData[2].trim();

        return Result;
    }

    /**
     * Reads the same third field as getKeyFactor, but returns "" instead of throwing when that
     * field is missing.
     */
    public String getOpponentKeyFactor(String Data){
        String Result = "";

        try{
            String[] ArrayData = Data.split(";");
            Result = ArrayData[2].trim();
        }catch (Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    public Integer getIDIndustry(String Data){
        Integer Result = 0;

        // Any index or parse failure is caught and leaves 0. The industry id is the fifth field,
        // and the industry type is the fourth.
        try {
            String[] ArrayData = Data.split(";");
            if (ArrayData.length>3) {
                Result = Integer.parseInt(ArrayData[4].trim());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    public Integer getIDIndustryType(String Data){
        Integer Result = 0;

        try {
            String[] ArrayData = Data.split(";");
            if (ArrayData.length>3) {
                Result = Integer.parseInt(ArrayData[3].trim());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return Result;
    }

    /**
     * Optional sixth field holding "product,amount" pairs separated by "|".
     */
    public String getProductsStolen(String Data){
        String[] ArrayData = Data.split(";");
        String Result = null;

        if (ArrayData.length>5){
            Result = ArrayData[5].trim();
        }

        return Result;
    }

    public String getProductsAmountStolen(String Data){
        String Products = getProductsStolen(Data);
        if (Products == null){
            return null;
        }

        // The split takes a regex, so the pipe is escaped.
        String[] temp = Products.split("\\|");
        String AmountStolen = "0";

        for (int i =0; i<temp.length;i++){
            String[] ArrayData = temp[i].split(",");
            // Adds the second comma part of each pair as a BigInteger. For example, "a,10|b,5"
            // gives "15". A pair without a comma throws.
            AmountStolen = new BigInteger(AmountStolen).add(new BigInteger(ArrayData[1])).toString();
        }

        return AmountStolen;
    }
}
