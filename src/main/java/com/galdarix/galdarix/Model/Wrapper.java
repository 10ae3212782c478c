/*
 * Mutable pair of an Integer IDUser and strAction; both are null after construction.
 */
package com.galdarix.galdarix.Model;

public class Wrapper {
    public Integer IDUser;
    public String strAction;

    public Wrapper() {
    }

}
