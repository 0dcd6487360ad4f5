/*
 * Startup screen that decides what to show before handing over to the menu. onCreate applies the
 * style and reads the version strings; on first launch it also stores a random id and marks the
 * current news as seen. onResume then either fetches the server's version string in
 * VersionCheckTask or, when offline or when "upgrade" is "obn2", treats it as equal to the current
 * one. checkUpdate compares the two and shows an update prompt, a news panel or the start
 * animation, and the panels' buttons lead back to playStartAnimation, which calls checkLogin after
 * a second. checkLogin runs LoginTask or goes straight to openMenu, and LoginTask's onPostExecute
 * opens the menu too.
 */
package ru.ixvoto.avto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import common.BaseActivity;

    public class MainActivity extends BaseActivity {

        public TextView versionText;
        public TextView updateText;
        public TextView newsText;

        public LinearLayout startLayout;
        public RelativeLayout rootLayout;
        /**
         * Text of R.string.version; used as the prefix of the generated id.
         */
        public String appVersion;

        public LinearLayout infoLayout;
        public LinearLayout updateLayout;
        /**
         * Guard read by playStartAnimation; only "start_anim" lets the start animation and the
         * login chain run.
         */
        public String animState = "start_anim";

        @SuppressLint("SetTextI18n")
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            versionText = findViewById(R.id.textView_version);
            rootLayout = findViewById(R.id.activity_main);
            startLayout = findViewById(R.id.linearLayout);

            infoLayout = findViewById(R.id.info);
            updateLayout = findViewById(R.id.info2);

            newsText = findViewById(R.id.tv_result);
            updateText = findViewById(R.id.tv_result2);

            String style = prefs.getString("style", "");
            if (!style.equals("s2")) {
                rootLayout.setBackgroundColor(Color.BLACK);
            }
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                // currentVersion is the news_version string, the value compared with the server's
                // answer and with the stored "news" key.
                currentVersion = resources.getString(R.string.news_version);
                appVersion = resources.getString(R.string.version);
                versionText.setText("Версия " + resources.getString(R.string.news_version));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // An empty "start_apk" marks the first launch; the block runs once, because it sets
            // that key to "ok".
            String start_apk = prefs.getString("start_apk", "");
            if (start_apk.equals("")) {
                Random rnd = new Random();
                int n = 1000000;
                // nextInt(n) returns 0 to 999999, so the suffix is 1 to 1000000; a draw of 41
                // gives appVersion followed by "-42".
                uniqueId = appVersion + "-" + (rnd.nextInt(n) + 1);
                @SuppressLint("CommitPrefEdits") SharedPreferences.Editor ed = prefs.edit();
                ed.putString("unic", uniqueId);
                // Storing currentVersion under "news" means a fresh install skips the news panel
                // in checkUpdate.
                ed.putString("news", currentVersion);
                ed.putString("start_apk", "ok");
                ed.apply();
            }
        }

        @Override
        public final void onResume() {
            super.onResume();
            String upgrade = prefs.getString("upgrade", "");
            // When "upgrade" is "obn2" the check is skipped; setting serverVersion equal to
            // currentVersion sends checkUpdate down its no-update branch.
            if (!upgrade.equals("obn2")) {
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // getActiveNetworkInfo can return null when no network is active, so both the null
                // check and isConnected are needed before starting the request.
                if (networkInfo != null && networkInfo.isConnected()) {
                    // checkUpdate runs later, from onPostExecute on the main thread, after the
                    // background work has had its chance to set serverVersion.
                    new VersionCheckTask().execute(serverUrl);
                } else {
                    serverVersion = currentVersion;
                    checkUpdate();
                }
            } else {
                serverVersion = currentVersion;
                checkUpdate();
            }
        }

        /**
         * Three outcomes: a differing server version shows the update prompt; otherwise a stored
         * "news" equal to currentVersion goes straight to the start animation; anything else shows
         * the news panel until onClick_info records it as seen.
         */
        public final void checkUpdate() {
            if (!serverVersion.equals(currentVersion)) {
                Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.info_plus);
                // Only the server text is HTML-escaped, because it comes from the network;
                // currentVersion comes from the app's resources.
                String updateMessage = "Обновить приложение.<br> С версии <font color=\"#ff0000\">" + currentVersion + "</font> до <font color=\"#ffff00\"><b>" + TextUtils.htmlEncode(serverVersion) + "</b></font>?";
                updateText.setText(fromHtml(updateMessage));
                updateLayout.startAnimation(animation);
                updateLayout.setVisibility(View.VISIBLE);
            } else {
                String news = prefs.getString("news", "");
                if (news.equals(currentVersion)) {
                    animState = "start_anim";
                    playStartAnimation();
                } else {
                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.info_plus);
                    newsText.setText(resources.getString(R.string.news));
                    infoLayout.startAnimation(animation);
                    infoLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Starts the reveal animation, then after 1000 ms calls checkLogin, which leads on to
         * leaving this screen.
         */
        public final void playStartAnimation() {
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.info_plus);
            if (animState.equals("start_anim")) {
                startLayout.startAnimation(animation);
                startLayout.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(() -> checkLogin(), 1000);
            }
        }

        /**
         * Confirming the update hides the prompt and opens serverUrl with ACTION_VIEW, handled by
         * whichever app takes that URL.
         */
        public void onClick_game_end_da(View view) {
            updateLayout.setVisibility(View.GONE);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl));
            startActivity(myIntent);
        }

        /**
         * Declining collapses the prompt and, 500 ms later, goes on with the start animation.
         */
        public void onClick_game_end_net(View view) {
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.info_minus);
            updateLayout.startAnimation(animation);
            Handler handler = new Handler();
            handler.postDelayed(() -> playStartAnimation(), 500);
        }

        /**
         * Saving currentVersion under "news" first makes later checkUpdate calls skip the news
         * panel for this version. The panel is hidden 500 ms later, after its collapse animation,
         * and the start sequence goes on.
         */
        public void onClick_info(View v) {
            @SuppressLint("CommitPrefEdits") SharedPreferences.Editor ed = prefs.edit();
            ed.putString("news", currentVersion);
            ed.apply();
            Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.info_minus);
            infoLayout.startAnimation(animation);
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                infoLayout.setVisibility(View.GONE);
                playStartAnimation();
            }, 500);
        }

        /**
         * Runs the version request off the main thread; doInBackground stores its result in shared
         * fields, and onPostExecute calls checkUpdate back on the main thread.
         */
        public final class VersionCheckTask extends AsyncTask {

            @Override
            public final void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public final Object doInBackground(Object[] params) {
                try {
                    Log.i("chat", "+ FoneService --------------- ОТКРОЕМ СОЕДИНЕНИЕ");
                    // The id stored at first launch goes in the u query parameter next to
                    // page_calc=version.
                    String request = serverUrl + "?page_calc=version&u=" + uniqueId;
                    URL url = new URL(request);
                    connection = (HttpURLConnection) url.openConnection();
                    // Read timeout 10 s, connect timeout 15 s; a failed connect lands in the catch
                    // below and sets response to "error!!!".
                    connection.setReadTimeout(10000); // milliseconds
                    connection.setConnectTimeout(15000); // milliseconds
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    connection.setDoInput(true);
                    connection.connect();
                } catch (Exception ex) {
                    response = "error!!!";
                    Log.i("chat", "+ news ошибка: " + ex.getMessage());
                }
                try {
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a body spread over several lines is joined
                    // into one string; a body of "a\nb" becomes "ab".
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.i("chat", "+ news - полный ответ сервера:" + "\n" + result.toString());
                    response = result.toString();
                    in.close();
                    reader.close();
                    // serverVersion is replaced only after a full read; on a failure it keeps its
                    // earlier value for checkUpdate to compare.
                    serverVersion = response;
                } catch (Exception ex) {
                    Log.i("chat", "+ news ошибка: " + ex.getMessage());
                    response = "error!!!";
                } finally {
                    connection.disconnect();
                    Log.i("chat", "+ news --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
                }
                return null;
            }

            @Override
            public final void onPostExecute(Object o) {
                checkUpdate();
            }
        }


        /**
         * Posts the stored credentials and stores the server's ad flag; onPostExecute opens the
         * menu whatever the request's outcome.
         */
        public final class LoginTask extends AsyncTask {

            @Override
            public final void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public final Object doInBackground(Object[] params) {
                try {
                    Log.i("chat", "+ " + login + " --------------- профиль игрока");
                    // Both values are URL-encoded so characters such as & or = cannot break the
                    // form body written below.
                    String encodedLogin = URLEncoder.encode(login, "UTF-8");
                    String encodedPass = URLEncoder.encode(pass, "UTF-8");
                    String req = baseUrl + "login.php?page=one";
                    URL url = new URL(req);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setReadTimeout(10000); // milliseconds
                    connection.setConnectTimeout(15000); // milliseconds
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                    connection.setDoInput(true);
                    // setDoOutput(true) is needed before getOutputStream; the body is sent as
                    // login=...&pass=... in UTF-8.
                    connection.setDoOutput(true);
                    connection.connect();
                    OutputStream body = connection.getOutputStream();
                    body.write(("login=" + encodedLogin + "&pass=" + encodedPass).getBytes("UTF-8"));
                    body.close();
                } catch (Exception ex) {
                    response = "error!!!";
                    Log.i("chat", "+ профиль игрока ошибка: " + ex.getMessage());
                }
                try {
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    Log.i("chat", "+ профиль игрока - полный ответ сервера:" + '\n' + result.toString());
                    response = result.toString();
                    in.close();
                    reader.close();
                } catch (Exception ex) {
                    Log.i("chat", "+ профиль игрока ошибка: " + ex.getMessage());
                    response = "error!!!";
                } finally {
                    connection.disconnect();
                    Log.i("chat", "+ профиль игрока --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
                }
                Log.i("chat", "+ ansver: " + response);
                // A null, blank or "no" answer skips parsing and sets response to "no"; the
                // "error!!!" marker is none of these, so it reaches the JSON parser and fails
                // there.
                if (response != null && !response.trim().equals("") && !response.trim().equals("no")) {
                    Log.i("chat", "+ профиль игрока ---------- ответ содержит JSON:");
                    try {
                        // Expects a JSON array whose first object has an "Avto" string, such as
                        // [{"Avto":"yes"}]. That value becomes the "reclama" preference, and "yes"
                        // makes checkLogin skip this task and LitrActivity skip its banner.
                        JSONArray jsonArr = new JSONArray(response);
                        JSONObject jsonObj = jsonArr.getJSONObject(0);
                        Log.i("chat", "one=================>>> ");
                        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor ed = prefs.edit();
                        ed.putString("reclama", jsonObj.getString("Avto"));
                        ed.apply();
                    } catch (Exception ex) {
                        response = "error!!!";
                        Log.i("chat", "+ профиль игрока ---------- ошибка ответа сервера:" + '\n' + ex.getMessage());
                    }
                } else {
                    response = "no";
                    Log.i("chat", "+ профиль игрока ---------- ответ не содержит JSON!");
                }
                return null;
            }

            @Override
            public final void onPostExecute(Object o) {
                openMenu();
            }
        }

        /**
         * Contacts the server only while "reclama" is not "yes"; otherwise it opens the menu
         * directly.
         */
        public final void checkLogin() {
            String reclama = prefs.getString("reclama", "");
            if (!reclama.equals("yes")) {
                new LoginTask().execute(serverUrl);
            } else {
                openMenu();
            }
        }

        /**
         * Starts MenuActivity with the extra "file" set to "new" and swaps in the custom
         * transition. It then calls finish, so pressing back from the menu does not return to this
         * screen.
         */
        public final void openMenu() {
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            intent.putExtra("file", "new");
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
            finish();
        }
    }
