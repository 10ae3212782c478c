/*
 * Splits announcement text on ';' and returns each part trimmed; missing parts yield a default
 * value.
 */
package com.galdarix.galdarix.Manager.DataManager;

import android.content.Context;

/**
 * Reads announcement data. A player's announcement is its plain text. A system (TBK)
 * announcement is semicolon-separated: "Subject;Message;Action;URL", where Action and URL may be
 * left out (no action is -1, no link is "").
 */
public class AnnouncementData {

    // Returns a new instance on every call
    public static synchronized AnnouncementData get(Context context) {
        context.getApplicationContext();
        return new AnnouncementData();
    }

    /**
     * Text with no ';' comes back whole, trimmed.
     */
    public String getSubject(String Data){
        String[] ArrayData = Data.split(";");
        return ArrayData[0].trim();
    }

    /**
     * A player's announcement is shown as it was written.
     */
    public String getMessage(String Data){
        return Data;
    }

    /**
     * String.split drops trailing empty parts, e.g. "A;B;;" gives two parts, so later fields read
     * as missing.
     */
    public String getMessageFromTBK(String Data){
        String[] ArrayData = Data.split(";");
        if (ArrayData.length > 1)
            return ArrayData[1].trim();
        return "";
    }

    /**
     * Example: "Hi;Msg;3;u" gives 3. "Hi;Msg;x" fails to parse and stays -1, as does text with
     * fewer than three parts.
     */
    public int getAction(String Data){
        String[] ArrayData = Data.split(";");
        int Result = -1;
        try{
            if (ArrayData.length > 2)
                Result = Integer.parseInt(ArrayData[2].trim());
        }catch(Exception e){
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * The link is the fourth part; with fewer than four parts the result is "".
     */
    public String getURL(String Data){
        String[] ArrayData = Data.split(";");
        if (ArrayData.length > 3)
            return ArrayData[3].trim();
        return "";
    }
}
