package com.galdarix.galdarix.jobs;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class Job13PeopleTest {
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
        try { host.toHome(); } catch (Throwable t) { System.out.println("DEV! toHome " + t); }
        for (int i = 0; i < 10; i++) try { host.settle(1); } catch (Throwable t) { System.out.println("DEV! " + t); }
        com.galdarix.galdarix.DAO.DAOAssistant.get(host.current()).setAssistantSeen();
        host.open(com.galdarix.galdarix.Presentation.Home.class, new Intent());
        for (int i = 0; i < 10; i++) try { host.settle(1); } catch (Throwable t) { System.out.println("DEV! " + t); }
        host.print();
        for (String c : System.getProperty("dev.script", "click btnSkip;run 2;click container_executives;run 3;pick list 0;run 3;pick list 0;run 3").split(";")) step(c);
        android.content.Context ctx = host.current();
        int server = com.galdarix.galdarix.DAO.DAOUsers.get(ctx).getActiveServer();
        System.out.println("DEV server " + server + " people " + com.galdarix.galdarix.DAO.DAOPeople.get(ctx).getPeopleToHire(server, 1).getCount());
        android.widget.ListView l = (android.widget.ListView) host.view("list");
        System.out.println("DEV list " + l.getCount() + " children " + l.getChildCount() + " h " + l.getHeight());
        for (android.view.View v = l; v != null && v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
            if (v.getParent() instanceof android.widget.LinearLayout && v.getHeight() == 0 && v instanceof android.widget.FrameLayout) { android.view.ViewGroup g = (android.view.ViewGroup) v.getParent(); for (int i = 0; i < g.getChildCount(); i++) { android.view.View c = g.getChildAt(i); if (c.getHeight() > 0) { System.out.println("DEV child " + c.getResources().getResourceEntryName(c.getId()) + " " + c.getHeight() + " " + c); if (c instanceof android.view.ViewGroup) for (int j = 0; j < ((android.view.ViewGroup) c).getChildCount(); j++) System.out.println("DEV   sub " + ((android.view.ViewGroup) c).getChildAt(j)); } } }
            System.out.println("DEV up " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.getVisibility() + " lr " + v.isLayoutRequested()); }
    }
}
