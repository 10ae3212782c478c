/*
 * Carries one award row: the server and type, the user, industry and association it is tied to,
 * its rank position and score, a state, a creation date and a name. Every field is public and can
 * be set directly; the getters only read them.
 */
package com.galdarix.galdarix.Model;

public class Awards {
    public int IDAward;
    public int server;
    public int type;
    public int IDUser;
    public int IDIndustryType;
    public int IDIndustry;
    public int IDAssociation;
    public int position;
    /**
     * score is text, not a number, so sorting or comparing by it needs parsing first; a plain
     * string compare puts "10" before "9".
     */
    public String score;
    public int state;
    public String creationDate;
    public String name;

    /**
     * All twelve arguments are positional and eight of them are int, so two swapped ids compile
     * without error and land in the wrong fields.
     */
    public Awards(int IDAward, int server, int type, int IDUser, int IDIndustryType, int IDIndustry, int IDAssociation, int position, String score, int state, String creationDate, String name) {
        this.IDAward = IDAward;
        this.server = server;
        this.type = type;
        this.IDUser = IDUser;
        this.IDIndustryType = IDIndustryType;
        this.IDIndustry = IDIndustry;
        this.IDAssociation = IDAssociation;
        this.position = position;
        this.score = score;
        this.state = state;
        this.creationDate = creationDate;
        this.name = name;
    }

    public int getIDAward() {return IDAward;}
    public int getServer() {return server;}
    public int getType() {return type;}
    public int getIDUser() {return IDUser;}
    public int getIDIndustryType() {return IDIndustryType;}
    public int getIDIndustry() {return IDIndustry;}
    public int getIDAssociation() {return IDAssociation;}
    public int getPosition() {return position;}
    public String getScore() {return score;}
    public int getState() {return state;}
    public String getCreationDate() {return creationDate;}
    public String getName() {return name;}
}
