/*
 * Checks under Robolectric the launcher screen, every menu entry and a string helper. setUp calls
 * Host.useServer before each test and keeps the Application. The screen tests launch an activity,
 * act on it, and read the activity it opens through Host.next. The helper test touches no Android
 * classes.
 */
package ru.ixvoto.avto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import text.StringsKt;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Context app;

    @Before
    public void setUp() throws Exception {
        Host.useServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherShowsVersionStoresIdAndOpensMenu() throws Exception {
        Activity start = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(start instanceof MainActivity);
        assertEquals("Версия 1.0", ((TextView) start.findViewById(R.id.textView_version)).getText().toString());
        SharedPreferences prefs = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The id must be "10-" followed by one or more digits; the empty default makes a missing
        // key fail the match instead of throwing.
        assertTrue(prefs.getString("unic", "").matches("10-\\d+"));
        assertTrue(Host.next(start) instanceof MenuActivity);
    }

    @Test
    public void eachMenuButtonOpensItsScreen() throws Exception {
        // Twelve rows, each pairing a menu label's string resource with the screen class its
        // button must open.
        Object[][] entries = {
                {R.string.menu_about, AboutActivity.class}, {R.string.menu_rul, RulActivity.class},
                {R.string.menu_benzin, BenzinActivity.class}, {R.string.menu_regions, RegionsActivity.class},
                {R.string.menu_litr, LitrActivity.class}, {R.string.menu_km, KmActivity.class},
                {R.string.menu_akum, AkumActivity.class}, {R.string.menu_tormoz, TormozActivity.class},
                {R.string.menu_skorost, SkorostActivity.class}, {R.string.menu_dlina, DlinaActivity.class},
                {R.string.menu_loshdvig, SilaActivity.class}, {R.string.menu_m3dvig, DvigActivity.class}};
        for (Object[] entry : entries) {
            String label = app.getString((Integer) entry[0]);
            // A new menu is launched for each row, so every click starts from the menu rather than
            // from the screen the previous row opened.
            Activity menu = Host.launch(MenuActivity.class);
            Host.click(menu, label);
            Activity screen = Host.next(menu);
            assertEquals(entry[1], screen.getClass());
            // The opened screen's toolbar must show the same text as the button that led to it.
            assertEquals(label, ((TextView) screen.findViewById(R.id.toolbar_text)).getText().toString());
        }
    }

    @Test
    public void takeClampsPastTheEndAndRefusesNegative() {
        // A count past the end returns the whole string, "ab" for 3, rather than failing.
        assertEquals("ab", StringsKt.take(3, "ab"));
        assertEquals("a", StringsKt.take(1, "ab"));
        assertThrows(IllegalArgumentException.class, () -> StringsKt.take(-1, "ab"));
    }
}
