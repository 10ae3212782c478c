/*
 * Runs ScreenSession through JUnit, prints each failure's stack trace, and exits with 0 on success
 * and 1 otherwise, so a shell sees the outcome.
 */
package com.galdarix.galdarix.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs {@link ScreenSession} under Robolectric, the host of the game.
 * {@code mvn -q test-compile exec:java}, commands from standard input and from {@code -Dapp.script="a;b;…"}.
 */
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ScreenSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
