/*
 * Pulls single fields out of one semicolon-separated exchange record. Each getter splits the whole
 * string again, so callers pass the same raw record to every getter and nothing is cached between
 * calls. Fixed fields sit at indices 0 to 8, the product count at 9 and product ids from 10 on, so
 * getProductNum bounds the indices given to getIDProduct. A missing field raises
 * ArrayIndexOutOfBoundsException and a non-numeric one NumberFormatException; the one exception is
 * getProductNum, which returns 0 for a record shorter than ten fields.
 */
package com.galdarix.galdarix.Manager.DataManager;

import android.content.Context;

/**
 * Reads fields from the semicolon-separated data of a factory put on the exchange:
 * "IDFactory;IDIndustryType;IDIndustry;Industry;Level;StoreLevel;Price;TimeToSell;Counterpart;
 * ProductNum;IDProduct1;...;IDProductN".
 */
public class ExchangeData {

    // Returns a new instance on every call
    public static synchronized ExchangeData get(Context context) {
        context.getApplicationContext();
        return new ExchangeData();
    }

    public Integer getIDFactory(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[0].trim());
    }

    public Integer getIDIndustryType(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[1].trim());
    }

    public Integer getIDIndustry(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[2].trim());
    }

    public String getIndustry(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[3].trim();
    }

    public Integer getFactoryLevel(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[4].trim());
    }

    public Integer getFactoryStoreLevel(String Data){
        String[] ArrayData = Data.split(";");
        return Integer.parseInt(ArrayData[5].trim());
    }

    public String getFactoryPrice(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[6].trim();
    }

    public String getTimeToSell(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[7].trim();
    }

    public String getCounterpart(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[8].trim();
    }

    /**
     * 0 when the data lists no products.
     */
    public int getProductNum(String Data){
        String[] ArrayData = Data.split(";");
        // String.split drops trailing empty strings, so a record ending in "...;Counterpart;" with
        // an empty ProductNum also splits into 9 elements and returns 0.
        if (ArrayData.length < 10)
            return 0;
        return Integer.parseInt(ArrayData[9].trim());
    }

    public int getIDProduct(String Data, int ProductIndex){
        String[] ArrayData = Data.split(";");
        // ProductIndex is zero-based: index 0 reads field 10, the first product id, and valid
        // values run from 0 to getProductNum minus 1.
        return Integer.parseInt(ArrayData[10 + ProductIndex].trim());
    }
}
