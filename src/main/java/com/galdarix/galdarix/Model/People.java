/*
 * Holds one person: id, role, gender, name, surname, age, level, salary, reliability, state, mood
 * and the fromAssistant flag. level, salary and reliability are strings, while age, role, state
 * and mood are ints. Every field has a getter.
 */
package com.galdarix.galdarix.Model;

public class People {
    public int IDPerson;
    public int role;
    public String gender;
    public String name;
    public String surname;
    public int age;
    public String level;
    public String salary;
    public String reliability;
    public int state;
    public boolean fromAssistant;
    public int mood;

    /**
     * mood comes first in the parameter list even though its field is declared last, so callers
     * pass it before IDPerson. The remaining arguments follow field order.
     */
    public People(int mood, int IDPerson, int role, String gender, String name, String surname, int age, String level, String salary, String reliability, int state, boolean fromAssistant) {
        this.mood = mood;
        this.IDPerson = IDPerson;
        this.role = role;
        this.gender = gender;
        this.name = name;
        this.surname = surname;
        this.age = age;
        this.level = level;
        this.salary = salary;
        this.reliability = reliability;
        this.state = state;
        this.fromAssistant = fromAssistant;
    }

    public int getIDPerson() {return IDPerson;}
    public int getRole() {return role;}
    public String getGender() {return gender;}
    public String getName() {return name;}
    public String getSurname() {return surname;}
    public int getAge() {return age;}
    public String getLevel() {return level;}
    public String getSalary() {return salary;}
    public String getReliability() {return reliability;}
    public int getState() {return state;}
    public boolean isFromAssistant() {return fromAssistant;}
    public int getMood() {return mood;}
}
