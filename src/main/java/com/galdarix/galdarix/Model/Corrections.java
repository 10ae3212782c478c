/*
 * Holds one correction value as text, tied to a server, a factory and an asset number; only value
 * has a getter.
 */
package com.galdarix.galdarix.Model;

public class Corrections {
    public int server;
    public int IDFactory;
    public int asset;
    public String value;

    public Corrections(int server, int IDFactory, int asset, String value) {
        this.server = server;
        this.IDFactory = IDFactory;
        this.asset = asset;
        this.value = value;
    }

    public String getValue() {return value;}
}
