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
        lists(host.current().getWindow().getDecorView());
    }

    private void lists(android.view.View v) {
        if (v instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v;
            System.out.println("DEV list " + v + " count " + (a.getAdapter() == null ? -1 : a.getAdapter().getCount()) + " children " + a.getChildCount() + " h " + v.getHeight() + " w " + v.getWidth());
            for (android.view.ViewParent p = v.getParent(); p instanceof android.view.View; p = p.getParent()) if (p instanceof android.widget.LinearLayout && ((android.view.View) p).getHeight() == 470) { android.view.ViewGroup g = (android.view.ViewGroup) p; for (int i = 0; i < g.getChildCount(); i++) System.out.println("DEV   child " + g.getChildAt(i)); break; }
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i));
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
        for (String c : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/storetools/steps.txt"))).trim().split(";")) step(c);
    }
}
