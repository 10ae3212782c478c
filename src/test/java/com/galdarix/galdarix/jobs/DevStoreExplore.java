package com.galdarix.galdarix.jobs;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.launcher.Host;

// Temporary exploration by helper "store"; to be deleted.
@RunWith(RobolectricTestRunner.class)
public class DevStoreExplore {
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
            System.out.println("DEV list " + v + " count " + (a.getAdapter() == null ? -1 : a.getAdapter().getCount()) + " children " + a.getChildCount());
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) lists(((android.view.ViewGroup) v).getChildAt(i));
    }

    @Test
    public void explore() throws Exception {
        host.start();
        host.toHome();
        for (int i = 0; i < 5; i++) try { host.settle(1); } catch (Throwable t) { System.out.println("DEV! " + t); }
        com.galdarix.galdarix.DAO.DAOAssistant.get(host.current()).setAssistantSeen();
        host.open(com.galdarix.galdarix.Presentation.Home.class, new Intent());
        for (int i = 0; i < 5; i++) try { host.settle(1); } catch (Throwable t) { System.out.println("DEV! " + t); }
        for (String c : new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/storetools/steps.txt"))).trim().split(";")) step(c);
    }
}
