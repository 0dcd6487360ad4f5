package ru.ixvoto.avto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric the way a phone does: the Application from the manifest, then
 * the launcher activity, then each screen that the app opens, printing what each one shows once
 * it has settled. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.useServer();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("== Application: " + app.getClass().getName());
        System.out.println("== Server stand-in: " + Host.server.url());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A package without a launcher activity gives a null launch intent, so the loop is skipped
        // and only the two header lines print.
        while (intent != null) {
            Activity screen = Host.launch(intent);
            intent = Host.nextIntent(screen, 5000);
            // The screen is printed after nextIntent returns, so its text is read only once it has
            // had time to settle.
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.print(Host.shown(screen));
        }
    }
}
