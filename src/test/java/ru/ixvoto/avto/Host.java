package ru.ixvoto.avto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import common.BaseActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.SiteServer;

/**
 * The host's part of a run: the stand-in server on this machine, the main looper, and the
 * screens that the app starts.
 */
final class Host {
    /**
     * This is static and never stopped, so one server serves every test in the JVM.
     */
    static SiteServer server;

    /** Starts the stand-in server once and points the app at it. */
    static SiteServer useServer() throws Exception {
        if (server == null) {
            // The server reports the app's own version, so by default the version check finds
            // nothing newer.
            server = SiteServer.start(RuntimeEnvironment.getApplication().getString(R.string.news_version));
        }
        pointAt(server);
        return server;
    }

    static void pointAt(SiteServer site) {
        BaseActivity.serverUrl = site.url();
        // baseUrl must end with "/", as BaseActivity expects.
        BaseActivity.baseUrl = site.url() + "/";
    }

    /** Creates, starts and resumes the activity that the intent names, as the system does. */
    static Activity launch(Intent intent) throws Exception {
        // Only explicit intents work here: a browser intent has no component and would throw.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as when the system shows
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) throws Exception {
        return type.cast(launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /** Runs the main looper for that long, letting background tasks finish meanwhile. */
    static void run(long millis) throws InterruptedException {
        // The looper runs in 50 ms steps rounded up, e.g. run(60) idles it for 100 ms and run(0)
        // not at all.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only moves the looper's clock, so this real sleep gives background threads
            // wall time to finish.
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            run(50);
        }
    }

    /** The intent of the screen that this one starts within the given time, or null. */
    static Intent nextIntent(Activity from, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // Each started intent is returned once, since reading it removes it. With millis 0 this
        // looks only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next == null && System.currentTimeMillis() < deadline) {
            run(50);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** The screen that this one opens within 10 s; fails when it opens none. */
    static Activity next(Activity from) throws Exception {
        Intent intent = nextIntent(from, 10000);
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        // The next screen is created anew from the intent, not reused.
        return launch(intent);
    }

    /** The shown view whose text is the given one. */
    static TextView find(Activity screen, String text) {
        TextView view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName());
        }
        return view;
    }

    private static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so text inside GONE panels is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match; the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown control with that text, as a user does. */
    static void click(Activity screen, String text) throws InterruptedException {
        find(screen, text).performClick();
        run(50);
    }

    /** What the screen shows: its texts, and its buttons' labels in brackets. */
    static String shown(Activity screen) {
        StringBuilder out = new StringBuilder();
        shown(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void shown(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is skipped so that typed input is not listed as shown text.
        if (view instanceof TextView && !(view instanceof EditText)) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append(view instanceof Button ? "[" + text + "]" : text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shown(group.getChildAt(i), out);
            }
        }
    }
}
