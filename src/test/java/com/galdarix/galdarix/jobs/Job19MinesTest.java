package com.galdarix.galdarix.jobs;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class Job19MinesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private void step(String cmd) {
        try { host.run(cmd); } catch (Throwable t) { System.out.println("DEV! " + cmd + ": " + t); t.printStackTrace(System.out); }
        System.out.println("DEV> " + cmd); host.print();
    }

    @Test
    public void explore() throws Exception {
        
        host.start();
        host.script("run 4;click next;click next;click done;run 5;click imgGuest;run 20;click btnContinue;run 2;pick gridView 0");
        for (int i = 0; i < 10; i++) try { host.settle(1); } catch (Throwable t) { System.out.println("DEV! " + t); }
        com.galdarix.galdarix.DAO.DAOAssistant.get(host.current()).setAssistantSeen();
        host.open(com.galdarix.galdarix.Presentation.Home.class, new Intent());
        for (int i = 0; i < 15; i++) try { host.settle(1); } catch (Throwable t) { System.out.println("DEV! " + t); }
        host.print();
        for (String c : new String[]{"click btnSkip", "run 2", "click containerMines", "run 5", "pick list 0", "run 5", "click btnActivate", "run 5", "print"}) step(c);
    }
}
