/*
 * Holds one server's record: state, type, appRelVersion, serverDay, activeForUser, name,
 * description, start and next-day date-times, code, and population, factories, entrepreneurs and
 * market, all kept as strings. The two constructors fill different subsets. A getter exists for
 * every field, so getters for fields the chosen constructor skipped return 0 or null.
 */
package com.galdarix.galdarix.Model;

public class Servers {
    public int server;
    public int state;
    public int type;
    public int appRelVersion;
    public int serverDay;
    public int activeForUser;
    public String name;
    public String description;
    public String dateTimeStart;
    public String dateTimeNextDay;
    public String code;
    public String population;
    public String factories;
    public String entrepreneurs;
    /**
     * market is set only by the short constructor.
     */
    public String market;

    /**
     * Short form: sets only server, serverDay and market; every other int stays 0 and every other
     * string stays null.
     */
    public Servers(int server, int serverDay, String market) {
        this.server = server;
        this.serverDay = serverDay;
        this.market = market;
    }

    /**
     * Full form: sets fourteen fields but not market, so getMarket returns null for servers built
     * here.
     */
    public Servers(int server, int state, int type, int appRelVersion, int serverDay, int activeForUser, String name, String description, String dateTimeStart, String dateTimeNextDay, String code, String population, String factories, String entrepreneurs) {
        this.server = server;
        this.state = state;
        this.type = type;
        this.appRelVersion = appRelVersion;
        this.serverDay = serverDay;
        this.activeForUser = activeForUser;
        this.name = name;
        this.description = description;
        this.dateTimeStart = dateTimeStart;
        this.dateTimeNextDay = dateTimeNextDay;
        this.code = code;
        this.population = population;
        this.factories = factories;
        this.entrepreneurs = entrepreneurs;
    }

    public int getServer() {return server;}
    public int getState() {return state;}
    public int getType() {return type;}
    public int getAppRelVersion() {return appRelVersion;}
    public int getServerDay() {return serverDay;}
    /**
     * activeForUser is an int rather than a boolean; nothing here restricts its values.
     */
    public int getActiveForUser() {return activeForUser;}
    public String getName() {return name;}
    public String getDescription() {return description;}
    public String getDateTimeStart() {return dateTimeStart;}
    public String getDateTimeNextDay() {return dateTimeNextDay;}
    public String getCode() {return code;}
    public String getPopulation() {return population;}
    public String getFactories() {return factories;}
    public String getEntrepreneurs() {return entrepreneurs;}
    public String getMarket() {return market;}
}
