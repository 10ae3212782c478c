/*
 * Holds one association's ranking entry on a server: its id, name, integer ranking position and a
 * score kept as text. The constructor sets every field, and setServer is the only setter.
 */
package com.galdarix.galdarix.Model;

public class AssociationsRanking {

    public int server;
    public int idAssociation;
    public String name;
    public int ranking;
    /**
     * Kept as a String and returned as given, with no parsing here, so the ranking int is the only
     * numeric ordering value this class holds.
     */
    public String score;

    public AssociationsRanking(int server,
                               int idAssociation,
                               String name,
                               int ranking,
                               String score){
        this.server = server;
        this.idAssociation = idAssociation;
        this.name = name;
        this.ranking = ranking;
        this.score = score;
    }

    public int getIDAssociation() {return idAssociation;}
    public String getName(){return name;}
    public int getRanking(){return ranking;}
    public String getScore(){return score;}
    public int getServer() {return server;}
    /**
     * Changes only server and leaves the rest of the entry unchanged.
     */
    public void setServer(int newServer) {
        server = newServer;
    }
}
