/*
 * Holds the installing package's name and a flag saying whether it is accepted; both are final and
 * set once by the constructor.
 */
package com.galdarix.galdarix.Utilities;

/**
 * The package that installed the game, and whether it is one of the accepted stores
 * (Utilities.CheckInstall records it with the install action).
 */
public class CheckInstaller {

    public final boolean validInstaller;
    public final String installer;

    public CheckInstaller(boolean validInstaller, String installer) {
        this.validInstaller = validInstaller;
        this.installer = installer;
    }

    public String getInstaller() {
        return installer;
    }
}
