/*
 * Checks the about screen, comments, the pay screen, web links, ad banners and the back key. Each
 * test prepares the "setting" preferences and the network state first, then launches screens
 * through Host. Browser requests are read from the queue of started intents rather than opened,
 * and screens opened next are launched so their state can be checked too. setUp re-points the app
 * at the shared local server before every test.
 */
package ru.ixvoto.avto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The settings screen, comments, the pay screen, web links, ads and the back key. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The same "setting" store that BaseActivity reads in onCreate.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.useServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * BaseActivity sets its network mode once, in onCreate, so this must run before a screen is
     * launched. A null active network gives mode 0.
     */
    static void noNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    static int background(Activity screen, int rootId) {
        // Assumes the root view's background is a plain ColorDrawable. Any other drawable fails
        // with a ClassCastException.
        return ((ColorDrawable) screen.findViewById(rootId).getBackground()).getColor();
    }

    static String info(Activity screen) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info).getVisibility());
        return ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
    }

    /** The address that the screen asked the browser to open. */
    static String browsed(Activity screen) throws InterruptedException {
        // With 0 ms the queue is checked only once, so the intent must have been started by the
        // tap itself.
        Intent intent = Host.nextIntent(screen, 0);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void savedStyleAndUpdateModeApplyAfterTheRestart() throws Exception {
        Activity about = Host.launch(AboutActivity.class);
        // The defaults are version "1.0", a black background, and button_obn INVISIBLE until obn2
        // is checked.
        assertEquals("Версия приложения - 1.0", ((TextView) about.findViewById(R.id.textView_version)).getText().toString());
        assertEquals(Color.BLACK, background(about, R.id.activity_about));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.button_obn).getVisibility());
        Host.click(about, "Цветной фон");
        // The obn2 option is tapped by id, and checking it shows button_obn at once.
        about.findViewById(R.id.obn2).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.button_obn).getVisibility());
        Host.click(about, "Сохранить");
        assertTrue(Host.next(about) instanceof MainActivity);

        // After "Цветной фон" is saved, both the menu root and a calculator root use
        // R.color.background.
        int own = about.getColor(R.color.background);
        assertEquals(own, background(Host.launch(MenuActivity.class), R.id.activity_menu));
        assertEquals(own, background(Host.launch(AkumActivity.class), R.id.activity_akum));
        Activity again = Host.launch(AboutActivity.class);
        // A new about screen reads the saved choices back, with s2 and obn2 checked.
        assertTrue(((RadioButton) again.findViewById(R.id.s2)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.obn2)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_obn).getVisibility());
    }

    @Test
    public void webButtonsOpenTheBrowser() throws Exception {
        Activity about = Host.launch(AboutActivity.class);
        Host.click(about, "Сайт приложения");
        assertTrue(browsed(about).startsWith("https://"));
        for (Class<? extends Activity> type : List.of(BenzinActivity.class, KmActivity.class)) {
            Activity screen = Host.launch(type);
            Host.click(screen, "Подробнее на сайте");
            assertTrue(browsed(screen).startsWith("https://"));
        }
    }

    @Test
    public void withoutNetworkTheWebButtonsSaySo() throws Exception {
        // The network is removed before any screen is launched, so every screen in the loop starts
        // in mode 0.
        noNetwork();
        for (Class<? extends Activity> type : List.of(AboutActivity.class, BenzinActivity.class, KmActivity.class)) {
            Activity screen = Host.launch(type);
            Host.click(screen, type == AboutActivity.class ? "Сайт приложения" : "Подробнее на сайте");
            assertEquals("Нет интернета", info(screen));
            assertNull(Host.nextIntent(screen, 0));
        }
    }

    @Test
    public void commentOpensTheSiteWithNameTextAndRatingOnce() throws Exception {
        Activity about = Host.launch(AboutActivity.class);
        ((EditText) about.findViewById(R.id.editText_name)).setText("Иван");
        // With only the name filled in, the screen asks for all fields and opens nothing.
        Host.click(about, "Отправить отзыв");
        assertEquals("Заполните все поля", info(about));
        assertNull(Host.nextIntent(about, 0));

        ((EditText) about.findViewById(R.id.editText_text)).setText("Удобно");
        // The rating is tapped by its label "4" and appears in the address as golos=4.
        Host.click(about, "4");
        Host.click(about, "Отправить отзыв");
        // The address is built on BaseActivity.serverUrl, which setUp set to the local server. The
        // name and text go in percent-encoded.
        assertEquals(common.BaseActivity.serverUrl + "?page_calc=comment&name=%D0%98%D0%B2%D0%B0%D0%BD"
                + "&text=%D0%A3%D0%B4%D0%BE%D0%B1%D0%BD%D0%BE&golos=4", browsed(about));

        // Once a comment has been sent, the comment form is GONE and the button reads
        // "Комментарии".
        Activity again = Host.launch(AboutActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.comment).getVisibility());
        assertEquals("Комментарии", ((Button) again.findViewById(R.id.btn_comment)).getText().toString());
    }

    @Test
    public void removeAdsLeadsToSignInOrPayAndHidesOncePaid() throws Exception {
        Activity about = Host.launch(AboutActivity.class);
        Host.click(about, "Отключить рекламу");
        assertTrue(Host.next(about) instanceof LoginActivity);

        // With only a login saved and no password, the remove-ads button is expected to lead to
        // the pay screen, not to sign-in.
        prefs.edit().putString("Login", "driver").apply();
        Activity known = Host.launch(AboutActivity.class);
        Host.click(known, "Отключить рекламу");
        assertTrue(Host.next(known) instanceof MoneyActivity);

        prefs.edit().putString("reclama", "yes").apply();
        assertEquals(View.GONE, Host.launch(AboutActivity.class).findViewById(R.id.reclama).getVisibility());
    }

    @Test
    public void payScreenTakesFiftyOrMore() throws Exception {
        prefs.edit().putString("Login", "driver").putString("Password", "secret1")
                .putString("Email", "driver@mail.example").apply();
        Activity money = Host.launch(MoneyActivity.class);
        Host.click(money, "Оплатить");
        // An empty sum shows the minimum. A sum of 49 starts nothing.
        assertEquals("Укажите сумму оплаты от 50 рублей", info(money));
        ((EditText) money.findViewById(R.id.edit_rashod)).setText("49");
        Host.click(money, "Оплатить");
        assertNull(Host.nextIntent(money, 0));

        ((EditText) money.findViewById(R.id.edit_rashod)).setText("50");
        Host.click(money, "Оплатить");
        // A sum of 50 is accepted. The pay address carries the app name, the sum, the login and
        // the email percent-encoded.
        assertTrue(browsed(money).endsWith("pay.php?apk=Avto&sum=50&login=driver&email=driver%40mail.example"));
    }

    @Test
    public void adsInitialiseOnceAndLoadUnlessRemoved() throws Exception {
        // Exactly one log entry is expected under the ad library's tag, checked before this test
        // launches any screen.
        assertEquals(1, ShadowLog.getLogsForTag("YandexMobileAds").size());
        Class<?>[] calculators = {AkumActivity.class, BenzinActivity.class, DlinaActivity.class, DvigActivity.class,
                KmActivity.class, LitrActivity.class, RulActivity.class, SilaActivity.class, SkorostActivity.class,
                TormozActivity.class};
        for (Class<?> type : calculators) {
            Activity screen = Host.launch(type.asSubclass(Activity.class));
            assertEquals(type.getSimpleName(), View.VISIBLE, screen.findViewById(R.id.banner_ad_view).getVisibility());
        }
        // Once "reclama" is "yes", every calculator's banner is GONE.
        prefs.edit().putString("reclama", "yes").apply();
        for (Class<?> type : calculators) {
            Activity screen = Host.launch(type.asSubclass(Activity.class));
            assertEquals(type.getSimpleName(), View.GONE, screen.findViewById(R.id.banner_ad_view).getVisibility());
        }
    }

    @Test
    public void backKeyReturnsToTheScreenBefore() throws Exception {
        // Each row pairs a screen with the screen its back key must start.
        Object[][] routes = {
                {AkumActivity.class, MenuActivity.class}, {RegionsActivity.class, MenuActivity.class},
                {AboutActivity.class, MenuActivity.class}, {LoginActivity.class, AboutActivity.class},
                {MoneyActivity.class, AboutActivity.class}};
        for (Object[] route : routes) {
            Activity screen = Host.launch(((Class<?>) route[0]).asSubclass(Activity.class));
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            // The back key must both finish the screen and queue the expected screen, which
            // nextIntent with 0 ms reads directly.
            assertEquals(((Class<?>) route[1]).getName(), Host.nextIntent(screen, 0).getComponent().getClassName());
        }
        Activity menu = Host.launch(MenuActivity.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // The menu finishes without starting anything.
        assertNull(Host.nextIntent(menu, 0));
    }
}
