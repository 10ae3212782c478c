/*
 * Runs the game in a Robolectric host as one test and drives it by commands: first the
 * semicolon-separated ones from the app.script system property, then lines typed on standard
 * input. The loop ends at end of input or at quit. The screen is printed again only after a
 * command for which run returns true.
 */
package com.galdarix.galdarix.launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the host runs the game and takes typed commands and those of -Dapp.script. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenSession {
    @Test
    public void session() throws Exception {
        Host host = new Host();
        host.start();
        try {
            host.print();
            List<String> commands = new ArrayList<>();
            // Pieces are trimmed and blank ones dropped, so "run 1;;click x;" gives two commands.
            for (String c : System.getProperty("app.script", "").split(";")) if (!c.trim().isEmpty()) commands.add(c.trim());
            System.out.println(Host.HELP);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (true) {
                String line = !commands.isEmpty() ? commands.remove(0) : in.readLine();
                if (line == null || line.trim().equals("quit")) break;
                System.out.println("> " + line);
                try {
                    if (host.run(line.trim())) host.print();
                } catch (Exception | AssertionError e) {
                    // Assertion errors are caught too, so a failed check in one command reports
                    // and the session goes on.
                    System.out.println("! " + e);
                    e.printStackTrace(System.out);
                }
            }
        } finally {
            host.stop();
        }
    }
}
