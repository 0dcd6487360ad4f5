/*
 * Works the start, settings and sign-in screens under Robolectric against a local SiteServer, and
 * checks what they show, which screen they open next and what they save in the "setting"
 * preferences. Accounts are created by posting straight to the server's registration page, and
 * then the screens are worked through Host by typing into fields and tapping labelled controls.
 * Some tests point the app at a newer or unreachable server. setUp points it back at the shared
 * server before every test, so no test inherits another test's address.
 */
package ru.ixvoto.avto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SiteServer;

/** The version check, sign-in, registration and password recovery against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The shared server from Host.useServer, where accounts are registered and marked as paid.
     */
    SiteServer server;
    /**
     * This is the same "setting" store that BaseActivity reads the saved login, password and email
     * from, so values put here are what the screens find on launch.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // useServer calls pointAt on every run, which undoes any pointAt(newer) or pointAt(down)
        // left by an earlier test.
        server = Host.useServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Creates an account on the server directly, without the registration screen, so the sign-in
     * and recovery tests start from a known account.
     */
    void register(String login, String pass, String email) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/reg.php?step=1").openConnection();
        // Writing to the output stream makes the request a POST, with the form fields as its body.
        post.setDoOutput(true);
        post.getOutputStream().write(("login=" + login + "&pass=" + pass + "&email=" + email).getBytes());
        try (InputStream in = post.getInputStream()) {
            // The test fails unless the whole reply body is exactly "ok".
            assertEquals("ok", new String(in.readAllBytes()));
        }
    }

    /**
     * The view must be a TextView. An id missing from the screen fails with a
     * NullPointerException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The sign-in screen after its "Вход" button was tapped with that login and password. */
    static Activity signIn(String login, String pass) throws Exception {
        // The screen is returned without waiting, so each caller decides whether to wait for a
        // message or for the next screen.
        Activity screen = Host.launch(LoginActivity.class);
        type(screen, R.id.login, login);
        type(screen, R.id.pass, pass);
        Host.click(screen, "Вход");
        return screen;
    }

    static void waitShown(Activity screen, int id) throws InterruptedException {
        // Host.waitFor keeps running the main looper and fails after 10 s if the view never
        // becomes VISIBLE.
        Host.waitFor(() -> screen.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void startScreenPlaysItsAnimationWhenTheVersionIsCurrent() throws Exception {
        // The shared server was started with R.string.news_version, the app's own version, so no
        // update is offered: info2 stays GONE and the start screen moves on to the menu.
        Activity start = Host.launch(MainActivity.class);
        waitShown(start, R.id.linearLayout);
        assertEquals(View.GONE, start.findViewById(R.id.info2).getVisibility());
        assertTrue(Host.next(start) instanceof MenuActivity);

        // A saved "news" of "0.9" makes the start screen show the info panel. Tapping it must
        // still lead to the menu, and the third launch expects the panel to stay hidden.
        prefs.edit().putString("news", "0.9").apply();
        Activity updated = Host.launch(MainActivity.class);
        waitShown(updated, R.id.info);
        updated.findViewById(R.id.info).performClick();
        assertTrue(Host.next(updated) instanceof MenuActivity);
        Activity again = Host.launch(MainActivity.class);
        waitShown(again, R.id.linearLayout);
        assertTrue(again.findViewById(R.id.info).getVisibility() != View.VISIBLE);
    }

    @Test
    public void startScreenOffersANewerVersionUnlessUpdatesAreByHand() throws Exception {
        // This server reports 2.0, so the start screen sees a newer release than the app's 1.0.
        SiteServer newer = SiteServer.start("2.0");
        try {
            Host.pointAt(newer);
            Activity start = Host.launch(MainActivity.class);
            waitShown(start, R.id.info2);
            assertEquals("Обновить приложение.\nС версии 1.0 до 2.0?", text(start, R.id.tv_result2));
            Host.click(start, "Нет");
            assertTrue(Host.next(start) instanceof MenuActivity);

            // With the update mode "obn2" saved, no offer is expected, even though this server
            // still reports 2.0.
            prefs.edit().putString("upgrade", "obn2").apply();
            Activity byHand = Host.launch(MainActivity.class);
            assertTrue(Host.next(byHand) instanceof MenuActivity);
            assertEquals(View.GONE, byHand.findViewById(R.id.info2).getVisibility());
        } finally {
            // Stops the extra server even when an assertion fails. The next setUp re-points the
            // app at the shared server.
            newer.stop();
        }
    }

    @Test
    public void startScreenLearnsWhetherTheSavedAccountPaid() throws Exception {
        register("payer", "secret1", "payer@mail.example");
        server.markPaid("payer");
        prefs.edit().putString("Login", "payer").putString("Password", "secret1").apply();
        // Host.next waits up to 10 s for the start screen to open its next screen. That gives the
        // account check time to finish before the preference is read.
        Host.next(Host.launch(MainActivity.class));
        assertEquals("yes", prefs.getString("reclama", ""));

        register("free", "secret1", "free@mail.example");
        // The password stays "secret1" from the earlier edit, and only Login changes. Clearing
        // "reclama" first means the "no" read below must have been written by this launch.
        prefs.edit().putString("Login", "free").putString("reclama", "").apply();
        Host.next(Host.launch(MainActivity.class));
        assertEquals("no", prefs.getString("reclama", ""));
    }

    @Test
    public void aboutScreenChecksForUpdates() throws Exception {
        // The by-hand update mode is saved before launch. Host.click only reaches visible views.
        prefs.edit().putString("upgrade", "obn2").apply();
        Activity about = Host.launch(AboutActivity.class);
        Host.click(about, "Проверить обновление");
        waitShown(about, R.id.info);
        assertEquals("Обновление не требуется", text(about, R.id.tv_result));

        SiteServer newer = SiteServer.start("2.0");
        try {
            // The same open screen is tapped again and is expected to reach the newer server and
            // offer 2.0.
            Host.pointAt(newer);
            Host.click(about, "Проверить обновление");
            waitShown(about, R.id.info2);
            assertEquals("Обновить приложение.\nС версии 1.0 до 2.0?", text(about, R.id.tv_result2));
        } finally {
            newer.stop();
        }
    }

    @Test
    public void signInSavesTheAccountAndOpensThePayScreen() throws Exception {
        // A fresh account has not paid, so sign-in opens the pay screen and saves "reclama" as
        // "no" next to the login, password and email.
        register("driver", "secret1", "driver@mail.example");
        Activity login = signIn("driver", "secret1");
        assertTrue(Host.next(login) instanceof MoneyActivity);
        assertEquals("driver", prefs.getString("Login", ""));
        assertEquals("secret1", prefs.getString("Password", ""));
        assertEquals("driver@mail.example", prefs.getString("Email", ""));
        assertEquals("no", prefs.getString("reclama", ""));
    }

    @Test
    public void signInErrors() throws Exception {
        register("walker", "secret1", "walker@mail.example");
        Activity login = signIn("walker", "wrong11");
        waitShown(login, R.id.info);
        assertEquals(login.getString(R.string.logpas), text(login, R.id.tv_result));

        Activity empty = Host.launch(LoginActivity.class);
        type(empty, R.id.login, "walker");
        // performClick does not run the looper. So the empty-password error must be set by the tap
        // itself, and info0 must still be GONE right after it.
        Host.find(empty, "Вход").performClick();
        assertEquals(empty.getString(R.string.nopole), ((EditText) empty.findViewById(R.id.pass)).getError());
        assertEquals(View.GONE, empty.findViewById(R.id.info0).getVisibility());

        // This server is started and stopped at once, so its address no longer answers and sign-in
        // must report R.string.noserver.
        SiteServer down = SiteServer.start("1.0");
        down.stop();
        Host.pointAt(down);
        Activity offline = signIn("walker", "secret1");
        waitShown(offline, R.id.info);
        assertEquals(offline.getString(R.string.noserver), text(offline, R.id.tv_result));
        // With 0 ms, nextIntent checks the started-activity queue only once. This asserts that
        // nothing had been started by the time the message appeared.
        assertNull(Host.nextIntent(offline, 0));
    }

    void fillRegistration(Activity login, String name, boolean agree) throws InterruptedException {
        Host.click(login, "Регистрация");
        type(login, R.id.login_reg, name);
        type(login, R.id.pass_reg, "secret1");
        type(login, R.id.email_reg, name + "@mail.example");
        ((CheckBox) login.findViewById(R.id.adres)).setChecked(agree);
        // Unlike Host.click, this does not run the looper. Callers either wait for the info panel
        // or check state that the tap set by itself.
        Host.find(login, "Зарегистрироваться").performClick();
    }

    @Test
    public void registrationKeepsTheNewAccount() throws Exception {
        Activity login = Host.launch(LoginActivity.class);
        fillRegistration(login, "rider", true);
        waitShown(login, R.id.info);
        String shown = text(login, R.id.tv_result);
        assertTrue(shown, shown.contains("rider") && shown.contains("rider@mail.example"));
        assertEquals("rider", prefs.getString("Login", ""));

        // Signing in with the new account afterwards shows that the server kept it.
        Activity again = signIn("rider", "secret1");
        assertTrue(Host.next(again) instanceof MoneyActivity);
    }

    @Test
    public void registrationErrors() throws Exception {
        register("taken", "secret1", "taken@mail.example");
        Activity login = Host.launch(LoginActivity.class);
        fillRegistration(login, "taken", true);
        waitShown(login, R.id.info);
        assertEquals(login.getString(R.string.er5), text(login, R.id.tv_result));

        Activity unchecked = Host.launch(LoginActivity.class);
        // With the agreement box unticked, the message is set by the tap at once and info0 stays
        // GONE. A two-letter login gets R.string.er7 in the same way.
        fillRegistration(unchecked, "newcomer", false);
        assertEquals("Согласитесь с условиями использования аккаунта.", text(unchecked, R.id.tv_result));
        assertEquals(View.GONE, unchecked.findViewById(R.id.info0).getVisibility());
        Activity shortName = Host.launch(LoginActivity.class);
        fillRegistration(shortName, "ab", true);
        assertEquals(shortName.getString(R.string.er7), text(shortName, R.id.tv_result));
        assertEquals(View.GONE, shortName.findViewById(R.id.info0).getVisibility());
    }

    @Test
    public void passwordRecovery() throws Exception {
        register("keeper", "secret1", "keeper@mail.example");
        // Each row pairs an email with the message key expected for it: the registered email gets
        // r_pass, an unknown email gets no_email.
        String[][] cases = {{"keeper@mail.example", "r_pass"}, {"nobody@mail.example", "no_email"}};
        for (String[] c : cases) {
            Activity login = Host.launch(LoginActivity.class);
            Host.click(login, "Забыли пароль?");
            type(login, R.id.email_pass, c[0]);
            Host.click(login, "Восстановить пароль");
            waitShown(login, R.id.info);
            int message = c[1].equals("r_pass") ? R.string.r_pass : R.string.no_email;
            assertEquals(login.getString(message), text(login, R.id.tv_result));
        }

        // Against an address that no longer answers, recovery shows "Сервер не отвечает" and
        // leaves info0 GONE.
        SiteServer down = SiteServer.start("1.0");
        down.stop();
        Host.pointAt(down);
        Activity offline = Host.launch(LoginActivity.class);
        Host.click(offline, "Забыли пароль?");
        type(offline, R.id.email_pass, "keeper@mail.example");
        Host.click(offline, "Восстановить пароль");
        waitShown(offline, R.id.info);
        assertEquals("Сервер не отвечает", text(offline, R.id.tv_result));
        assertEquals(View.GONE, offline.findViewById(R.id.info0).getVisibility());
    }
}
