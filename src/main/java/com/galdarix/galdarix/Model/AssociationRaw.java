/*
 * Holds one record tying a server and an association id to a raw id and a stored count, as public
 * int fields with read accessors.
 */
package com.galdarix.galdarix.Model;

public class AssociationRaw {

    public int server;
    public int idAssociation;
    public int stored;
    public int idRaw;

    /**
     * Takes idRaw before stored, the reverse of the field declaration order, so swapped arguments
     * compile but mix up the two values.
     */
    public AssociationRaw(int server,
                          int idAssociation,
                          int idRaw,
                          int stored)
    {
        this.server = server;
        this.idAssociation = idAssociation;
        this.idRaw = idRaw;
        this.stored = stored;
    }
    public int getIDAssociation(){return idAssociation;}
    public int getIDRaw(){return idRaw;}
    public int getServer(){return server;}
    public int getStored(){return stored;}
    /**
     * The class has no price, fee or type fields, so each of these three getters returns the
     * constant 0 whatever the constructor received.
     */
    public int getPrice() {
        return 0;
    }
    public int getFee() {
        return 0;
    }
    public int getType() {
        return 0;
    }
}
