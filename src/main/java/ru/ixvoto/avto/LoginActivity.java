/*
 * Runs the login screen, which has four panels: sign in, register, recover access by email, and a
 * menu. Each action starts an AsyncTask that talks to the server over HttpURLConnection using the
 * inherited baseUrl, connection and response fields. The tasks return null; doInBackground leaves
 * its outcome in response, and onPostExecute reads it back on the UI thread. A successful sign-in
 * or registration writes the account into SharedPreferences and then opens the next screen. The
 * state string tracks progress: "no" is idle, "yes" means a sign-in is under way, and "reg" means
 * registration details are on show and the next tap on the info panel moves on.
 */
package ru.ixvoto.avto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import common.BaseActivity;

/**
 * The inherited fields login and pass hold the credentials. ProfileLoadTask and RegistrationTask
 * read them on a background thread, so the UI must not change them while a task is running.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Holds one of "no", "yes" or "reg". onClick_zero only shows the menu in "no", and
     * onClick_info only moves on in "reg".
     */
    public String state = "no";
    public LinearLayout infoPanel, loadingPanel;
    public TextView resultText, authText;
    public EditText loginField;
    public EditText passField;
    /**
     * Set to "no" by any empty required field during validation in onClick_enter and
     * onClick_registrator, and reset to "yes" at the start of each.
     */
    public String valid = "yes";
    public RelativeLayout rootLayout;
    /**
     * Filled from the JSON returned by registration step 2 and shown in the success message. In
     * the recovery flow, password holds the typed email address instead.
     */
    public String profileLogin = "", password="", profileEmail="";
    public LinearLayout  emailPanel, regPanel, loginPanel, menuPanel;
    public CheckBox agreeCheckBox;
    public EditText regLoginField;
    public EditText regPassField;
    public EditText regEmailField;
    /**
     * Unlike login and pass, this value is not trimmed, so an address made only of spaces passes
     * the empty check.
     */
    public String regEmail;
    public EditText passEmailField;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView toolbar_text = findViewById(R.id.toolbar_text);
        toolbar_text.setText(context.getString(R.string.app_name));

        rootLayout = findViewById(R.id.activity_login);

        loginField = findViewById(R.id.login);
        passField = findViewById(R.id.pass);

        infoPanel = findViewById(R.id.info);
        loadingPanel = findViewById(R.id.info0);

        resultText = findViewById(R.id.tv_result);
        authText = findViewById(R.id.tv_result0);



        LinearLayout infoPanel2 = findViewById(R.id.info2);
        TextView resultText2 = findViewById(R.id.tv_result2);

        emailPanel = findViewById(R.id.email_button);
        regPanel = findViewById(R.id.reg_button);
        loginPanel = findViewById(R.id.login_button);
        menuPanel = findViewById(R.id.menu_button);
        agreeCheckBox = findViewById(R.id.adres);
        regLoginField = findViewById(R.id.login_reg);
        regPassField = findViewById(R.id.pass_reg);
        regEmailField = findViewById(R.id.email_reg);
        passEmailField = findViewById(R.id.email_pass);
        // screenName is an inherited field; it is set here before any click handler runs.
        screenName = "nastr";

        // Загрузка настроек
        String style = prefs.getString("style", "");

        // The default "" is not "s2", so a missing preference also gives a black background.
        if(!style.equals("s2")){
            rootLayout.setBackgroundColor(Color.BLACK);
        }
    }

    // Обработчик нажатия на кнопку "ВХОД"
    public void onClick_enter(View view) {

        // Reset first so that an error left over from an earlier tap does not block this attempt.
        valid = "yes";
        // Trimmed values are written into the shared login and pass fields, which ProfileLoadTask
        // sends as the form body.
        login = loginField.getText().toString().trim();
        if (login.equals("")) {
            valid = "no";
            loginField.setError(context.getString(R.string.nopole));
        }
        pass = passField.getText().toString().trim();
        if (pass.equals("")) {
            valid = "no";
            passField.setError(context.getString(R.string.nopole));
        }
        // Both fields are checked before this test, so both can show an error at once.
        if (valid.equals("yes")) {
            // Moves into the signing-in state, which stops onClick_zero from switching panels
            // while the request runs.
            state = "yes";
            authText.setText("Авторизация");
            Animation info_animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
            loadingPanel.startAnimation(info_animation);
            loadingPanel.setVisibility(View.VISIBLE);
            // The argument passed to execute is not what sets the address; doInBackground builds
            // the login.php address from baseUrl itself.
            new ProfileLoadTask().execute(baseUrl);
        }
    }

    // Обработчик нажатия на кнопку информационной панели
    public void onClick_info(View view) {
        // Plays the closing animation first and hides the panel after 500 ms, so it stays on
        // screen while the animation runs.
        Animation info_animation = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        infoPanel.startAnimation(info_animation);
        Handler h = new Handler();
        h.postDelayed(new Runnable() { public void run() { infoPanel.setVisibility(View.GONE); } }, 500);
        // Only after a successful registration does dismissing the message open the game, using
        // the credentials RegistrationTask saved.
        if (state.equals("reg")) {
            state = "yes";
            navigateAfterLogin();
        }
    }

    // Показ сообщения по коду ответа сервера
    public final void showError(String error) {
        // Known server codes are swapped for string resources. Any other text, including raw
        // server output, is shown exactly as received.
        if (error.equals("no2")) error = context.getString(R.string.er2);
        if (error.equals("no3")) error = context.getString(R.string.er3);
        if (error.equals("no4")) error = context.getString(R.string.er4);
        if (error.equals("no5")) error = context.getString(R.string.er5);
        if (error.equals("no55")) error = context.getString(R.string.er55);
        if (error.equals("no6")) error = context.getString(R.string.er6);
        if (error.equals("no7")) error = context.getString(R.string.er7);
        if (error.equals("no8")) error = context.getString(R.string.er8);
        if (error.equals("no9")) error = context.getString(R.string.er9);
        if (error.equals("no10")) error = context.getString(R.string.er10);
        if (error.equals("no100")) error = context.getString(R.string.er100);
        if (error.equals("no_email")) error = context.getString(R.string.no_email);
        if (error.equals("r_pass")) error = context.getString(R.string.r_pass);
        if (error.equals("er_pass")) error = context.getString(R.string.er_pass);
        if (error.equals("erserver")) error = context.getString(R.string.noserver);
        if (error.equals("logpas")) error = context.getString(R.string.logpas);
        if (error.equals("noserver")) error = context.getString(R.string.noserver);
        // Puts the screen back to idle so onClick_zero works again after a failure.
        state = "no";
        resultText.setText(error);
        Animation info_animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        infoPanel.startAnimation(info_animation);
        infoPanel.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
        // Clears the login held in memory; the preferences are left as they are.
        login="";
    }

    /**
     * Unlike showError, this leaves state and login untouched.
     */
    public final void showServerError() {
        loadingPanel.setVisibility(View.GONE);
        resultText.setText("Сервер не отвечает");
        Animation info_animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        infoPanel.startAnimation(info_animation);
        infoPanel.setVisibility(View.VISIBLE);
    }

    // Авторизация и открытие игры
    public final void navigateAfterLogin() {
        // Reloads the credentials from preferences rather than trusting the in-memory fields,
        // which showError may have cleared.
        login=prefs.getString("Login", "");
        pass=prefs.getString("Password", "");
        Intent intent = new Intent(getApplicationContext(), MoneyActivity.class);
        // The reclama value comes from the Avto field that ProfileLoadTask stored. Only the exact
        // value "yes" opens AboutActivity; anything else, including a missing key, opens
        // MoneyActivity.
        if(prefs.getString("reclama", "").equals("yes")){
            intent = new Intent(getApplicationContext(), AboutActivity.class);
        }
        // Request code 1 identifies this launch if a result comes back to this activity.
        startActivityForResult(intent,1);
        overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
    }

    /**
     * Signs in by POSTing login and pass to login.php?page=one. On success it caches the profile
     * returned by the server; onPostExecute then either clears the stored credentials or saves
     * them and moves on.
     */
    public final class ProfileLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... urls) {

            // Setup and reading are in separate try blocks, so a failed write leaves "error!!!" in
            // response until the read block runs and overwrites it.
            try {
                Log.i("chat", "+ " + login + " --------------- профиль игрока");
                // Timeouts are 15 s to connect and 10 s per read.
                URL url = new URL(baseUrl + "login.php?page=one");
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.connect();
                OutputStream out = connection.getOutputStream();
                // The body is form-encoded. For example, login "ivan petrov" and pass "a&b" are
                // sent as login=ivan+petrov&pass=a%26b.
                out.write(("login=" + URLEncoder.encode(login, "UTF-8") + "&pass=" + URLEncoder.encode(pass, "UTF-8")).getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                response = "error!!!";
                Log.i("chat", "+ профиль игрока ошибка: " + e.getMessage());
            }
            // Lines are joined without their separators, so a response spread over several lines
            // reaches the JSON parser as one string.
            try {
                InputStream is = connection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                Log.i("chat", "+ профиль игрока - полный ответ сервера:\n" + total.toString());
                response = total.toString();
                is.close();
                r.close();
            } catch (Exception e) {
                Log.i("chat", "+ профиль игрока ошибка: " + e.getMessage());
                response = "error!!!";
            } finally {
                // Runs whether or not the read succeeded, so the connection is released before the
                // response is checked.
                connection.disconnect();
                Log.i("chat", "+ профиль игрока --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
            }
            Log.i("chat", "+ ansver: " + response);
            // An empty body or a literal "no" means the server rejected the credentials. The
            // response is set to "no", which onPostExecute reads as a wrong login or password.
            if (response == null || response.trim().equals("") || response.trim().equals("no")) {
                response = "no";
                Log.i("chat", "+ профиль игрока ---------- ответ не содержит JSON!");
            } else {
                Log.i("chat", "+ профиль игрока ---------- ответ содержит JSON:");
                try {
                    // Expects a JSON array whose first element is an object with Email, Login,
                    // Avto and Time_registration. If any key is missing or the text is not such an
                    // array, response becomes "error!!!" and nothing is saved.
                    JSONArray jsonarray = new JSONArray(response);
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    Log.i("chat", "one=================>>> ");

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("Email", jsonobject.getString("Email"));
                    editor.putString("Login", jsonobject.getString("Login"));
					// The server's Avto value is stored under "reclama", which navigateAfterLogin
					// uses to choose the next screen.
					editor.putString("reclama", jsonobject.getString("Avto"));
					editor.putString("Time_registration", jsonobject.getString("Time_registration"));
                    editor.apply();
                } catch (Exception e) {
                    response = "error!!!";
                    Log.i("chat", "+ профиль игрока ---------- ошибка ответа сервера:\n" + e.getMessage());
                }
            }
            // The outcome travels through the shared response field, not this return value, so
            // result in onPostExecute is always null.
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            loadingPanel.setVisibility(View.GONE);
            // Gets the "setting" preferences again before writing, so the editors below write to
            // that file.
            prefs = getSharedPreferences("setting", MODE_PRIVATE);
            // On rejection it shows the message and wipes the saved credentials and counters.
            // GAME_start is set to "no" so the account is not treated as signed in.
            if (response.equals("no")) {
                showError("logpas");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Login", "");
                editor.putString("Password", "");
                editor.putString("Message", "0");
                editor.putString("Email", "0");
                editor.putString("Message_amount", "0");
                editor.putString("GAME_start", "no");
                editor.apply();
            }

            // Network, HTTP or parse failures all end up here.
            if (response.equals("error!!!")) {
                showError("erserver");
            }

            // Any other response counts as success, whether it was parsed JSON or some other text
            // that did not fail to parse.
            if (!response.equals("no") && !response.equals("error!!!")) {
                SharedPreferences.Editor editor = prefs.edit();
                // The typed credentials are saved so that navigateAfterLogin can read them back
                // from preferences straight away.
                editor.putString("Login", login);
                editor.putString("Password", pass);
                editor.putString("Message", "0");
                editor.putString("Message_amount", "0");
                editor.putString("GAME_start", "yes_ok");
                editor.apply();
                navigateAfterLogin();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns to the menu panel only when idle, so a running sign-in or a registration result on
     * screen is not hidden behind it.
     */
    public void onClick_zero(View v) {
        if(state.equals("no")){
            menuPanel.setVisibility(View.VISIBLE);
            loginPanel.setVisibility(View.GONE);
            regPanel.setVisibility(View.GONE);
            emailPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Runs ProfileLoadTask with whatever login and pass already hold, without the field checks
     * that onClick_enter does.
     */
    public void onClick_game(View v) {
        resultText.setText("Запуск");
        Animation info_animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        infoPanel.startAnimation(info_animation);
        infoPanel.setVisibility(View.VISIBLE);
        new ProfileLoadTask().execute(baseUrl);
    }

// Обработчик нажатия кнопки восстановления пароля -------------------------

    public void onClick_pass(View v) {
        // Hides the recovery panel and shows the loading panel. showError or showServerError hides
        // the loading panel again.
        emailPanel.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.VISIBLE);
        // Despite the field name, this is the email address the user typed for recovery.
        password = passEmailField.getText().toString().trim();
        // EmailCheckTask does not read the URL given here; it requests reg.php?step=0 with the
        // email as a query parameter.
        new EmailCheckTask().execute(baseUrl + "return_password.php");
    }
    /**
     * Opens the recovery panel in place of the menu.
     */
    public void onClick_parol(View v) {
        menuPanel.setVisibility(View.GONE);
        emailPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Sends a single GET with the recovery email and shows the server's reply through showError.
     * This lets codes such as no_email or r_pass map to their messages.
     */
    public final class EmailCheckTask extends AsyncTask<String, Void, String> {

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... urls) {

            try {
                Log.i("chat", "+ FoneService --------------- ОТКРОЕМ СОЕДИНЕНИЕ");
                URL url = new URL(baseUrl + "reg.php?step=0&email=" + URLEncoder.encode(password, "UTF-8"));
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.setDoInput(true);
                connection.connect();
            } catch (Exception e) {
                response = "error!!!";
                Log.i("chat", "+ FoneService ошибка: " + e.getMessage());
            }
            try {
                InputStream is = connection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                Log.i("chat", "+ FoneService - полный ответ сервера:\n" + total.toString());
                response = total.toString();
                is.close();
                r.close();
            } catch (Exception e) {
                Log.i("chat", "+ FoneService ошибка: " + e.getMessage());
                response = "error!!!";
            } finally {
                connection.disconnect();
                Log.i("chat", "+ FoneService --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
            }
            // Unlike the other tasks, the response is not checked or parsed here; the raw text
            // goes straight to the UI.
            return null;
        }


        @Override
        public final void onPostExecute(String result) {
            // A connection or read failure shows the generic "server not responding" message.
            // Every other reply, empty text included, goes through showError.
            if (response.equals("error!!!")) {
                showServerError();
            } else {
                showError(response);
            }
            super.onPostExecute(result);
        }
    }

// Обработчик нажатия на кнопку "РЕГИСТРАЦИЯ"
    public void onClick_reg(View view) {
        // Opens the registration form in place of the menu.
        menuPanel.setVisibility(View.GONE);
        regPanel.setVisibility(View.VISIBLE);
    }

// Обработчик нажатия на кнопку "ЗАРЕГИСТРИРОВАТЬСЯ"
    public void onClick_registrator(View view) {
        // First every field must be filled in, then the length rules and the consent box are
        // checked.
        valid = "yes";
        login = regLoginField.getText().toString().trim();
        if (login.equals("")) {
            valid = "no";
            regLoginField.setError(context.getString(R.string.nopole));
        }
        pass = regPassField.getText().toString().trim();
        if (pass.equals("")) {
            valid = "no";
            regPassField.setError(context.getString(R.string.nopole));
        }
        // The email value is kept in regEmail for RegistrationTask's step 1 body.
        regEmail = regEmailField.getText().toString();
        if (regEmail.equals("")) {
            valid = "no";
            regEmailField.setError(context.getString(R.string.nopole));
        }
        if (valid.equals("yes")) {

            // error starts as "" and becomes "yes" only when the login is 3 to 15 characters long.
            // Each later check that fails overwrites it, so the last failing check sets the
            // message.
            String error = "";
            // Login "ab" (2 characters) gives er7. Login "abc" with pass "12345" gives "yes"
            // first, which the pass check then replaces with er8.
            if (login.length() < 3 || login.length() > 15) {
                error = context.getString(R.string.er7);
            } else {
                error = "yes";
            }
            // The password must be 6 to 15 characters after trimming; this rule applies even when
            // the login was too short.
            if (pass.length() < 6 || pass.length() > 15) {
                error = context.getString(R.string.er8);
            }
            if (login.length() == 0) {
                error = context.getString(R.string.er2);
            }
            if (pass.length() == 0) {
                error = context.getString(R.string.er3);
            }
            if (regEmail.length() == 0) {
                error = context.getString(R.string.er4);
            }
            // This check comes last, so an unticked box replaces any other message.
            if (!agreeCheckBox.isChecked()) {
                error = "Согласитесь с условиями использования аккаунта.";
            }
            // Only the exact value "yes" starts the request; any message is shown in the info
            // panel instead.
            if (error.equals("yes")) {
                new RegistrationTask().execute(baseUrl);
            } else {
                resultText.setText(error);
                Animation info_animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
                infoPanel.startAnimation(info_animation);
                infoPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers in two POSTs. Step 1 sends login, pass and email and must get back exactly "ok".
     * Step 2 sends login and pass and expects a JSON array holding the new account. On success
     * response ends up as "ok"; otherwise it holds "error!!!" or the server's code from step 1.
     */
    public final class RegistrationTask extends AsyncTask<String, Void, String> {

        @Override
        public final void onPreExecute() {
            // Showing the loading panel here, on the UI thread, puts it on screen before any
            // network work starts.
            loadingPanel.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... urls) {

            try {
                Log.i("chat", "+ step1() --------------- ОТКРОЕМ СОЕДИНЕНИЕ");
                // Step 1 submits the account data; its reply is either "ok" or an error code that
                // is passed to showError later.
                URL url = new URL(baseUrl + "reg.php?step=1");
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.connect();
                OutputStream out = connection.getOutputStream();
                out.write(("login=" + URLEncoder.encode(login, "UTF-8") + "&pass=" + URLEncoder.encode(pass, "UTF-8") + "&email=" + URLEncoder.encode(regEmail, "UTF-8")).getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                response = "error!!!";
                Log.i("chat", "+ FoneService ошибка: " + e.getMessage());
            }
            try {
                InputStream is = connection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                Log.i("chat", "+ FoneService - полный ответ сервера:\n" + total.toString());
                response = total.toString();
                // Underscores in the reply are turned into spaces before it is compared or shown.
                response = response.replace("_", " ");
                is.close();
                r.close();
            } catch (Exception e) {
                Log.i("chat", "+ FoneService ошибка: " + e.getMessage());
                response = "error!!!";
            } finally {
                connection.disconnect();
                Log.i("chat", "+ reg1 --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
            }
            // An empty step 1 reply counts as a server failure, not as a rejection.
            if (response == null || response.trim().equals("")) {
                response = "error!!!";
                Log.i("chat", "+ reg3 ---------- ответ не содержит JSON!");
            } else {
                Log.i("chat", response + "+ reg2 ---------- ответ содержит JSON:");
            }

            // Step 2 runs only after an exact "ok". Any other step 1 reply goes unchanged to
            // onPostExecute.
            if (response.equals("ok")) {

                try {
                    Log.i("chat", "+ step2() --------------- ОТКРОЕМ СОЕДИНЕНИЕ");
                    URL url = new URL(baseUrl + "reg.php?step=2");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.connect();
                    OutputStream out = connection.getOutputStream();
                    // Step 2 sends only login and pass; the email was already submitted in step 1.
                    out.write(("login=" + URLEncoder.encode(login, "UTF-8") + "&pass=" + URLEncoder.encode(pass, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                } catch (Exception e) {
                    response = "error!!!";
                    Log.i("chat", "+ FoneService ошибка: " + e.getMessage());
                }
                try {
                    InputStream is = connection.getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuilder total = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    // Ответ содержит пароль, поэтому в лог не выводится
                    Log.i("chat", "+ FoneService - полный ответ сервера:\n");
                    response = total.toString();
                    // The same underscore replacement is applied before parsing, so any
                    // underscores inside the JSON values come through as spaces.
                    response = response.replace("_", " ");
                    is.close();
                    r.close();
                } catch (Exception e) {
                    Log.i("chat", "+ FoneService ошибка: " + e.getMessage());
                    response = "error!!!";
                } finally {
                    connection.disconnect();
                    Log.i("chat", "+ reg02-1 --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
                }
                // An empty step 2 reply turns the whole registration into "error!!!", even though
                // step 1 said "ok".
                if (response == null || response.trim().equals("")) {
                    response = "error!!!";
                    Log.i("chat", "+ FoneService ---------- ответ не содержит JSON!");
                } else {

                    Log.i("chat", "+ reg02-2 ---------- ответ содержит JSON:");
                    Log.i("chat", "+ reg02-3 ---------- ответ содержит JSON:");

                    try {
                        // Takes the first object of the array. A missing Login, Email or Password
                        // key makes the parse fail and the result "error!!!".
                        JSONArray jsonarray = new JSONArray(response);
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        Log.i("chat", "one=================>>> ");
                        profileLogin = jsonobject.getString("Login");
                        profileEmail = jsonobject.getString("Email");
                        password = jsonobject.getString("Password");
                        // Only a successful parse gives "ok", so onPostExecute shows the success
                        // message only when the account details are in hand.
                        response = "ok";
                    } catch (Exception e) {
                        response = "error!!!";
                        Log.i("chat", "+ профиль игрока ---------- ошибка ответа сервера:\n" + e.getMessage());
                    }
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(String result) {
            loadingPanel.setVisibility(View.GONE);
            // The order of checks matters: "error!!!" first, then "ok", and any other text is a
            // server code for showError.
            if (response.equals("error!!!")) {
                showServerError();
            } else if (response.equals("ok")) {
                // Underscores in the typed login are turned into spaces before saving, matching
                // the replacement done on server replies.
                String log = login.replace("_", " ");
                // The success message shows the server's Login and Email next to the typed
                // password, each in its own colour.
                resultText.setText(Html.fromHtml(context.getString(R.string.reg1) + " <br> " + context.getString(R.string.reg2) + "<font color=\"#ffff00\"> " + profileLogin + "</font><br> " + context.getString(R.string.reg4) + "<font color=\"#ffaaaa\"> " + pass + "</font><br> " + context.getString(R.string.reg3) + " - <font color=\"#bbbbff\">" + profileEmail + "</font>"));
                // Entering "reg" makes the next onClick_info tap call navigateAfterLogin with the
                // credentials saved below.
                state = "reg";
                Animation info_animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.info_plus);
                infoPanel.startAnimation(info_animation);
                infoPanel.setVisibility(View.VISIBLE);
                menuPanel.setVisibility(View.GONE);
                loginPanel.setVisibility(View.GONE);
                regPanel.setVisibility(View.GONE);
                emailPanel.setVisibility(View.GONE);
                loadingPanel.setVisibility(View.GONE);
                // Marks the account as signed in and resets the message counters to "0", so
                // navigateAfterLogin finds the new Login and Password when the info panel is
                // dismissed.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("GAME_start", "yes_ok");
                editor.putString("Login", log);
                editor.putString("Password", pass);
                editor.putString("reg", "yes");
                editor.putString("Email", profileEmail);
                editor.putString("prog", "yes");
                editor.putString("Message", "0");
                editor.putString("Message_time", "0");
                editor.putString("Message_amount", "0");
                editor.putString("Message_type_1", "0");
                editor.putString("Message_type_2", "0");
                editor.putString("Message_type_3", "0");
                editor.putString("Message_type_4", "0");
                editor.putString("Message_type_5", "0");
                editor.putString("Message_type_6", "0");
                editor.apply();
                emailPanel.setVisibility(View.GONE);
            } else {
                showError(response);
            }
            super.onPostExecute(result);
        }
    }
}
