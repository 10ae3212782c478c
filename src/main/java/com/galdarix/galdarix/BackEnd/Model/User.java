/*
 * Holds a user's profile in public fields with getters and is filled by one of two constructors.
 * The first sets every field; the second sets only ID, names, company, email, language, age and
 * join time, leaving androidID and userData null, employees and factories 0 and state null.
 * getLanguage and getState adjust their values when read rather than when stored.
 */
package com.galdarix.galdarix.BackEnd.Model;

public class User {

    public String name;
    public String surname;
    public String companyName;
    public String email;
    public String language;
    public String dateTimeJoin;
    public String androidID;
    public String userData;

    public int age;
    public int IDUser;
    public int employees;
    public int factories;

    /**
     * Boxed so it can be null; getState maps null to 0.
     */
    public Integer state;

    /**
     * The int state argument is autoboxed, so state is never null after this constructor; only the
     * other constructor leaves it null.
     */
    public User(String name, String surname, String companyName, String email, final String language, String dateTimeJoin, int age, int IDUser, String androidID, int employees, int factories, String userData, int state) {
        this.name = name;
        this.surname = surname;
        this.companyName = companyName;
        this.email = email;
        this.language = language;
        this.dateTimeJoin = dateTimeJoin;
        this.age = age;
        this.IDUser = IDUser;
        this.androidID = androidID;
        this.employees = employees;
        this.factories = factories;
        this.userData = userData;
        this.state = state;

    }

    public int getAge() {
        return age;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDateTimeJoin() {
        return dateTimeJoin;
    }

    public String getEmail() {
        return email;
    }

    public int getEmployees() {
        return employees;
    }

    public int getFactories() {
        return factories;
    }

    public int getIDUser() {
        return IDUser;
    }

    public String getLanguage() {
        // Capitalises only the first character, e.g. "italian" becomes "Italian"; an empty string
        // is returned unchanged because substring(0, 1) would throw on it.
        if(!language.equals("")) {
            return language.substring(0, 1).toUpperCase() + language.substring(1);
        }
        else {
            return language;
        }
    }

    public String getName() {
        return name;
    }

    public int getState() {
        if(state == null){
            return 0;
        }
        return state;
    }

    public String getSurname() {
        return surname;
    }

    public String getUserData() {
        return userData;
    }

    /**
     * dateTimeCreate is stored as dateTimeJoin, so getDateTimeJoin returns it.
     */
    public User(int IDUser, String name, String surname, String companyName,   String email, String language, int age, int Altitude, int accuracyAltitude, String dateTimeCreate,
                int countGPSLocated, int countNotGPSLocated, int countVideoCaptured, int countStartups, int countCustomers,
                int countSharesBought, int countFactories, int countFactoriesReleased, int countSharesReleased) {
        this.name = name;
        this.surname = surname;
        this.companyName = companyName;
        this.email = email;
        this.language = language;
        this.age = age;
        this.IDUser = IDUser;
        this.dateTimeJoin = dateTimeCreate;
    }

}
