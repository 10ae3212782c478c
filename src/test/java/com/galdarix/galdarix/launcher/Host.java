package com.galdarix.galdarix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.DAO.DBManagerSync;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.stubs.server.GameServer;

/**
 * The host's part, under Robolectric: starts the stand-in game server, then SplashScreen as the
 * launcher intent would, follows each started activity and runs commands on the visible screen.
 */
public class Host {
    /**
     * Loaded by name through Class.forName, so a missing class fails only when start runs.
     */
    static final String START = "com.galdarix.galdarix.Presentation.SplashScreen";
    static final String HELP = "commands: click ID|TEXT | tap ID|TEXT | type ID TEXT | pick ID ROW | back | run SECONDS | advance SECONDS | print | png FILE | quit";

    /**
     * Started activities, newest first: push and peek work on the head, so peek is always the one
     * on screen.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The activities below the top: paused and stopped. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    /** Starts the stand-in server and the game as the launcher intent would. */
    public void start() throws Exception {
        // A device has an ID; Robolectric's is empty.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "host-device-1");
        // Installed before the first activity is created, so that activity is already recorded
        // when its receivers register.
        ShadowReceiverContext.watch();
        // WorkManager keeps the Application it first met in a static; each test's new Application gets its own.
        java.lang.reflect.Field workManager = androidx.work.impl.WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        // The field is static, so set takes a null target. Clearing it makes WorkManager build a
        // new instance for this test's Application.
        workManager.setAccessible(true);
        workManager.set(null, null);
        // So do the database helpers: one an earlier test made reads and writes that test's folder (its backup's Sync.db).
        DBManager.instance = null;
        DBManagerSync.sharedInstance = null;
        GameServer.start();
        // Frames (and the animations chained on them) run only as settle moves the clock.
        ShadowChoreographer.setPaused(true);
        // The intent carries ACTION_MAIN with the launcher category, as a home screen sends it.
        // The settle that follows lets the first screen finish starting.
        open(Class.forName(START).asSubclass(Activity.class), new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle(1);
    }

    public void stop() throws Exception {
        GameServer.stop();
    }

    /** A first start as a player makes it: intro, guest registration, the assistant's hello, the first industry, the
     *  tutorial's first hint over the new factory and back from it; ends at Home. */
    public void toHome() throws Exception {
        script("run 4;click next;click next;click done;run 5;click imgGuest;run 30;click btnContinue;run 2;pick gridView 0;run 10;click btnContinue;run 2;back;run 2");
    }

    /** Starts, reaches Home as {@link #toHome()} does, then the tutorial ends as its last hint ends it. */
    public void toHomeReady() throws Exception {
        start();
        toHome();
        // The broadcast is sent from the activity on top, and the settle lets its receivers run
        // before the caller looks at the screen.
        current().sendBroadcast(new Intent("MANAGE_ASSISTANT_FINISH"));
        settle(1);
    }

    /** Runs each ;-separated command and fails on the first that throws. */
    public void script(String commands) throws Exception {
        // A typed text therefore cannot hold a semicolon. Empty pieces, such as one after a
        // trailing semicolon, are skipped.
        for (String c : commands.split(";")) if (!c.trim().isEmpty()) run(c.trim());
    }

    /** Runs one command; true when the screen is worth printing after it. */
    public boolean run(String line) throws Exception {
        // The line is split into at most three pieces, so type keeps the spaces in its text: "type
        // name two words" gives w[2] = "two words". A command missing its ID or number fails with
        // an index or number-format exception.
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click": view(w[1]).performClick(); break;
            case "tap": tap(view(w[1])); break;
            // A type command without text clears the field.
            case "type": ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "pick": pick(view(w[1]), Integer.parseInt(w[2])); break;
            case "back": current().onBackPressed(); break;
            // run and print return at once, so they skip the extra second that acting commands get
            // below. png and unknown commands return false, so nothing is printed after them.
            case "run": settle(Integer.parseInt(w[1])); return true;
            case "advance": advance(Integer.parseInt(w[1])); break;
            case "print": return true;
            case "png": png(w[1]); return false;
            default: System.out.println(HELP); return false;
        }
        // One simulated second after each action lets clicks, started activities and animations
        // take effect before the screen is printed.
        settle(1);
        return true;
    }

    /** Runs the main looper and the background threads for the given simulated seconds. */
    public void settle(int seconds) throws Exception {
        // Each second is four 250 ms steps of the paused main clock, so settle(5) makes 20 steps.
        // The 50 ms real sleep per step gives threads outside the looper time to answer. Every
        // step also takes in started or finished activities and draws a frame.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            follow();
            draw(root());
        }
        // A last idle runs what is already due without moving the clock further, and follow picks
        // up anything that started.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Moves the stand-in server's clock and the game's server time (its stored reference) ahead. */
    public static void advance(int seconds) {
        Context app = RuntimeEnvironment.getApplication();
        int server = DAOUsers.get(app).getActiveServer();
        // The target is read before the server moves, so it equals the game's server time now plus
        // the given seconds.
        String target = Utilities.addSecond(Utilities.getServerDateTimeNow(app, Utilities.getLocalDateTimeNow(), true), seconds);
        GameServer.advance(seconds);
        DAOConfiguration config = DAOConfiguration.get(app);
        // The offset the configuration reports is saved again until the game's computed server
        // time reaches the target. The check compares the time strings as text, so it relies on
        // their format sorting in time order.
        do config.SaveLocalDateTime(server, String.valueOf(config.getMillisecondsDiff(server)), null);
        while (Utilities.getServerDateTimeNow(app, Utilities.getLocalDateTimeNow(), true).compareTo(target) < 0);
    }

    private void follow() {
        Intent next;
        // Drains every intent started since the last call, in order, and opens each as the new top
        // activity.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An implicit intent names no game activity and is only printed.
            if (next.getComponent() == null) {
                System.out.println("> outside the game: " + next);
                continue;
            }
            try {
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                System.out.println("! started " + next + ": " + e);
            }
        }
        // As on a device: the finishing activity on top is paused, the one below it comes back, then the finishing one
        // is stopped and destroyed; one below the top is stopped already and is only destroyed.
        List<ActivityController<? extends Activity>> finishing = new ArrayList<>();
        // The size is checked at each step while removing, so the last activity left stays even
        // when finishing, and current() always has one. A stack [C finishing, B, A] loses C, while
        // a stack [B finishing] stays as it is.
        for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (stack.size() > 1 && c.get().isFinishing()) {
                it.remove();
                finishing.add(c);
            }
        }
        if (finishing.isEmpty()) return;
        // Only the former top is still resumed; those below were paused and stopped when they were
        // covered.
        for (ActivityController<? extends Activity> c : finishing) if (!stopped.contains(c)) c.pause();
        // stopped.remove is true only when the new top had been covered, so it is restarted and
        // resumed once.
        if (stopped.remove(stack.peek())) stack.peek().restart().resume();
        // Activities that are already stopped go straight to destroy; the former top is stopped
        // first.
        for (ActivityController<? extends Activity> c : finishing) (stopped.remove(c) ? c : c.stop()).destroy();
    }

    /** Starts an activity over the top one, which is paused before and stopped after, as on a device. */
    public void open(Class<? extends Activity> cls, Intent intent) {
        System.out.println("== " + cls.getSimpleName());
        ActivityController<? extends Activity> below = stack.peek();
        // A stopped activity below is not paused a second time.
        if (below != null && !stopped.contains(below)) below.pause();
        // setup takes the new activity through create, start and resume before the one below is
        // stopped, which is a device's order.
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        // add is false when below is already stopped, so stop runs at most once per activity.
        if (below != null && stopped.add(below)) below.stop();
    }

    public Activity current() {
        // Before start has opened an activity the stack is empty, and this throws
        // NullPointerException.
        return stack.peek().get();
    }

    /** The newest dialog showing over the activity on top, else that activity. */
    private View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            // A dialog owned by a lower activity is skipped. A dialog whose context leads to no
            // activity counts for any screen.
            if (shown.get(i).isShowing() && (owner == current() || !(owner instanceof Activity)))
                return shown.get(i).getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** The view with this id name (or text) on screen, waiting up to 20 seconds for it to show. */
    public View view(String name) throws Exception {
        // Makes twenty tries with a settled second after each miss, then a last try whose
        // exception reaches the caller: about 20 simulated seconds at most.
        for (int i = 0; i < 20; i++) {
            try {
                return find(name);
            } catch (IllegalArgumentException notYet) {
                settle(1);
            }
        }
        return find(name);
    }

    private View find(String name) {
        // The game's own id names are tried first, then the platform's, so names such as button1
        // of a system dialog resolve too.
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        if (id == 0) id = current().getResources().getIdentifier(name, "id", "android");
        // A name that is no id (0) is looked up as a text only: some views without an id answer to 0.
        View v = id == 0 ? null : root().findViewById(id);
        // An id not found in the dialog is looked for in the top activity's window behind it.
        if (v == null && id != 0) v = current().getWindow().getDecorView().findViewById(id);
        // Underscores mean spaces, so Start_game matches the text "Start game", with case ignored.
        if (v == null) v = withText(root(), name.replace('_', ' '));
        if (v == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return v;
    }

    /** A view without an id is found by its text, or an icon by its description (words joined by _ in commands). */
    private static View withText(View v, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree. Children are searched depth
        // first in order, so the first match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return v;
        if (v.getContentDescription() != null && v.getContentDescription().toString().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's touch, down then up, at the view's centre (a text's: on its first line's words, where a link is),
     *  dispatched through its window's decor view. */
    private static void tap(View v) {
        // as a player first scrolls the view into sight
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        android.text.Layout text = v instanceof TextView ? ((TextView) v).getLayout() : null;
        if (text != null && text.getLineCount() > 0) {
            // For a laid-out text, the point is the middle of its first line, shifted by padding
            // and scroll. A view at x 100 with 10 px left padding and a line from 0 to 80 gives x
            // = 100 + 10 + 40 = 150.
            x = at[0] + ((TextView) v).getTotalPaddingLeft() - v.getScrollX() + (text.getLineLeft(0) + text.getLineRight(0)) / 2;
            y = at[1] + ((TextView) v).getTotalPaddingTop() - v.getScrollY() + (text.getLineTop(0) + text.getLineBottom(0)) / 2f;
        }
        // Both events share one down time, which marks them as a single gesture.
        long downTime = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
            // Dispatching from the root runs each parent's touch handling on the way down, as a
            // real touch does.
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void pick(View list, int row) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            // row is used both as the adapter position and as the index among the list's child
            // views. These match only while the first row is on screen.
            a.performItemClick(a.getChildAt(row), row, a.getItemIdAtPosition(row));
        } else {
            // A row that is not laid out has no holder and fails here. A list that is neither kind
            // fails with ClassCastException.
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(row);
            if (holder == null) throw new IllegalArgumentException("no row " + row);
            holder.itemView.performClick();
        }
    }

    /** Draws the window as a device's frame does (drawing also moves the views that scroll, as an opening drawer). */
    private static Bitmap draw(View v) {
        // The bitmap is at least 1 by 1, since Bitmap.createBitmap rejects a zero width or height,
        // as a view not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void png(String file) throws Exception {
        Bitmap bitmap = draw(root());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect. A relative file name is
            // taken from the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    public void print() {
        System.out.print(screen());
    }

    /** The visible screen: the activity's name, then each view with an id or a text. */
    public String screen() {
        StringBuilder out = new StringBuilder("---- " + current().getClass().getSimpleName() + " ----\n");
        dump(root(), "", out);
        return out.toString();
    }

    private void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids with a package byte in the top eight bits are resource ids with entry names.
        // Ids from View.generateViewId stay below that and NO_ID is -1, so both are left unnamed.
        String name = v.getId() > 0 && (v.getId() >>> 24) != 0 ? safeName(v.getId()) : null;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
        // An empty field shows its hint in parentheses so it can still be told apart.
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "(" + ((EditText) v).getHint() + ")";
        if (name != null || !text.isEmpty()) {
            out.append(indent).append(name != null ? name : "-").append(" [").append(v.getClass().getSimpleName()).append("] ").append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are indented only under a named view, so nameless layout wrappers add no
            // depth.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + (name != null ? "  " : ""), out);
        }
    }

    private String safeName(int id) {
        try {
            // An id that Resources cannot name gives null, and the view then prints as "-".
            return current().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

}
