/*
 * Shows the about screen and keeps its settings: onCreate reads the stored "style", "upgrade",
 * "reclama" and "comment" preferences to check radio buttons and show or hide views, and save
 * writes style and upgrade back and relaunches the app. click_obn starts VersionCheckTask, which
 * fetches a version string from the server on a worker thread into the inherited response and
 * serverVersion fields. onPostExecute compares that string with the bundled version and opens
 * either the status panel or the update offer. comment either opens the server page or checks the
 * name and text fields, stores a "comment" flag and sends the entries and score as URL parameters.
 */
package ru.ixvoto.avto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import common.BaseActivity;
import common.FieldCheck;

/**
 * Fields used here such as prefs, resources, serverUrl, mode, uniqueId, connection, response and
 * serverVersion are not declared in this class and come from BaseActivity.
 */
public class AboutActivity extends BaseActivity {

    public TextView statusText;
    public TextView updateText;
    public EditText nameEdit, textEdit;
    public LinearLayout infoLayout, info2Layout;
    public RadioGroup styleGroup, obnGroup, balsGroup;
    public RadioButton style1Button, style2Button, obn1Button, obn2Button;
    public RelativeLayout rootLayout;
    public Button obnButton;
    public Button reclamaButton, commentButton;
    public LinearLayout commentLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Устанавливаем заголовок
        TextView toolbarText  = findViewById(R.id.toolbar_text);
        toolbarText.setText(resources.getString(R.string.menu_about));

        // Every lookup must follow setContentView, because findViewById searches only the inflated
        // activity_about layout.
        reclamaButton = findViewById(R.id.reclama);
        commentButton = findViewById(R.id.btn_comment);
        commentLayout = findViewById(R.id.comment);
        nameEdit = findViewById(R.id.editText_name);
        textEdit = findViewById(R.id.editText_text);
        styleGroup = findViewById(R.id.radiog_style);
        style1Button = findViewById(R.id.s1);
        style2Button = findViewById(R.id.s2);
        rootLayout = findViewById(R.id.activity_about);
        obnGroup = findViewById(R.id.radiog_obn);
        obn1Button = findViewById(R.id.obn1);
        obn2Button = findViewById(R.id.obn2);
        obnButton = findViewById(R.id.button_obn);
        infoLayout = findViewById(R.id.info);
        info2Layout = findViewById(R.id.info2);
        statusText = findViewById(R.id.tv_result);
        updateText = findViewById(R.id.tv_result2);

        TextView textView = findViewById(R.id.textView_version);
        textView.setText("Версия приложения - " + resources.getString(R.string.news_version));

        balsGroup = findViewById(R.id.radiog_bals);
        RadioButton bal1Button = findViewById(R.id.bal1);
        RadioButton bal2Button = findViewById(R.id.bal2);
        RadioButton bal3Button = findViewById(R.id.bal3);
        RadioButton bal4Button = findViewById(R.id.bal3);
        RadioButton bal5Button = findViewById(R.id.bal5);

        // A missing or unknown style falls back to s1, which also paints the root layout black;
        // only s2 keeps the layout's own background.
        String style = prefs.getString("style", "");
        if(style.equals("s2")) {
            style2Button.setChecked(true);
        } else {
            style1Button.setChecked(true);
            rootLayout.setBackgroundColor(Color.BLACK);
        }

        // Only a stored obn2 shows the update button; anything else, including no stored value,
        // selects obn1 and hides the button with INVISIBLE, so it still takes up its space.
        String upgrade = prefs.getString("upgrade", "");
        if(upgrade.equals("obn2")) {
            obn2Button.setChecked(true);
            obnButton.setVisibility(View.VISIBLE);
        } else {
            obn1Button.setChecked(true);
            obnButton.setVisibility(View.INVISIBLE);
        }

        // если рекламру убрали, то
        if(prefs.getString("reclama", "").equals("yes")) {
            reclamaButton.setVisibility(View.GONE);
        }

        // если оставили комментарий, то
        if(prefs.getString("comment", "").equals("yes")) {
            // Once a comment has been sent, the form is collapsed and the button relabelled, and
            // comment() then opens the server page instead of posting again.
            commentLayout.setVisibility(View.GONE);
            commentButton.setText("Комментарии");
        }
    }

    // Показываем или скрываем кнопку обновления по выбранному режиму
    public void save_obn(View view) {

        // узнаем выбранную версию
        int selectedId = obnGroup.getCheckedRadioButtonId();
        RadioButton checkedButton = findViewById(selectedId);

        // скрываем или показываем кнопку
        switch (checkedButton.getId()) {
            case R.id.obn1:
                obnButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.obn2:
                obnButton.setVisibility(View.VISIBLE);
                break;
        }

    }

    // Сохраняем настройки в SharedPreferences
    public void save(View view) {

        // All edits go into one editor and are written together by the apply call below.
        SharedPreferences.Editor editor = prefs.edit();

        // узнаем выбранный стиль
        int selectedId = styleGroup.getCheckedRadioButtonId();
        RadioButton checkedButton = findViewById(selectedId);
        String style = "";
        switch (checkedButton.getId()) {
            case R.id.s1:
                style = "s1";
                break;
            case R.id.s2:
                style = "s2";
                break;
        }
        // Сохраняем параметры
        editor.putString("style", style);

        // узнаем выбранную версию
        int selectedId2 = obnGroup.getCheckedRadioButtonId();
        RadioButton checkedButton2 = findViewById(selectedId2);
        String upgrade = style;
        switch (checkedButton2.getId()) {
            case R.id.obn1:
                upgrade = "obn1";
                break;
            case R.id.obn2:
                upgrade = "obn2";
                break;
        }
        // Сохраняем параметры
        editor.putString("upgrade", upgrade);

        // сохраняем в SharedPreferences
        editor.apply();

        // перезапускаем активити
        Context context = getBaseContext();
        // Restarting from the launch intent rebuilds the app's screens so the new style takes
        // effect; CLEAR_TOP drops activities above the target and finish closes this one.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    public void onClick_info(View view) {

        // The 500 ms delay lets the info_minus animation play before the panel is removed; hiding
        // it at once would cut the animation off.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        infoLayout.startAnimation(animation);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                infoLayout.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Accepting the update offer closes the panel without animation and hands serverUrl to
     * whatever app handles ACTION_VIEW, usually a browser.
     */
    public void onClick_game_end_da(View view) {
        info2Layout.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl));
        startActivity(intent);
    }

    public void onClick_game_end_net(View view) {

        // Same delayed hide as onClick_info, applied to the update offer panel.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_minus);
        info2Layout.startAnimation(animation);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                info2Layout.setVisibility(View.GONE);
            }
        }, 500);
    }

    public void click_obn(View view) {

        // получаем версию приложения
        PackageInfo packageInfo = null;
        try {
            // Both values are read, but only versionName is kept in an inherited field; if the
            // package is not found, the stack trace is printed and the check below still runs.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // если есть интернет, то
        if(mode == 1) {
            // получаем настройки старого стиля
            boolean style_old = prefs.getString("style", "").equals("s2");
            boolean upgrade_old = prefs.getString("upgrade", "").equals("obn2");
            boolean menu_old = prefs.getString("menu", "").equals("menu2");
            boolean keyboard_old = prefs.getString("keyboard", "").equals("key2");

            // скаиваем версию с сервера и сравниваем с текущей
            new VersionCheckTask().execute(serverUrl);

        } else  {
            showNoInternet();
        }
    }

    // показываем сообщение об отсутствии интернета
    public final void showNoInternet() {
        // Uses the same info panel as the other status messages, so a later message replaces this
        // text.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
        statusText.setText("Нет интернета");
        infoLayout.startAnimation(animation);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The execute argument is not read; the URL is built from serverUrl and uniqueId. response and
     * serverVersion are written on the worker thread and read in onPostExecute on the main thread.
     */
    public final class VersionCheckTask extends AsyncTask<String, Integer, String> {
        // действия при запуске задачи
        @Override
        public final void onPreExecute(){
            super.onPreExecute();
        }
        // обработка информации
        @Override
        public final String doInBackground(String... params) {
            try {
                // открываем соединение
                Log.i("chat", "+ FoneService --------------- ОТКРОЕМ СОЕДИНЕНИЕ");
                // With serverUrl set to S, the request goes to S/?page_calc=version&u= followed by
                // uniqueId.
                URL url = new URL(serverUrl + "/?page_calc=version&u=" + uniqueId);
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000); // таймаут 10 секунд
                connection.setConnectTimeout(15000); // таймаут 15 секунд
                connection.setRequestMethod("GET"); // установим метод передачи данных
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.setDoInput(true); // для Input сделаем true
                connection.connect();
            } catch(Exception e) {
                // A connect failure marks response as an error; the read step below is still
                // attempted.
                response ="error!!!";
                Log.i("chat", "+ news ошибка: " + e.getMessage());
            }
            try {
                // читаем ответ сервера
                InputStream inputStream = connection.getInputStream();
                // соединяем потоки
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // читаем строки
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so a two-line answer "1.2" and "3"
                    // becomes "1.23".
                    stringBuilder.append(line);
                } // result – это полученные данные в виде строки:
                Log.i("chat", "+ news - полный ответ сервера:\n" + stringBuilder.toString());
                response = stringBuilder.toString();
                inputStream.close();
                bufferedReader.close();

                // serverVersion is set only after a successful read, so after an error it keeps
                // whatever value it held before.
                serverVersion = response;

            } catch(Exception e) {
                Log.i("chat", "+ news ошибка: " + e.getMessage());
                response ="error!!!";

            } finally {
                connection.disconnect();
                Log.i("chat", "+ news --------------- ЗАКРОЕМ СОЕДИНЕНИЕ");
            }
            // The result is kept in the response field, so onPostExecute always receives null for
            // its argument.
            return null;
        }
        // завершение задачи
        @Override
        public final void onPostExecute(String result) {
            // A failed read says the server does not answer. Otherwise serverVersion is compared
            // with the bundled version string exactly, character for character; any difference,
            // including an error text or stray whitespace, offers an update.
            if (response.equals("error!!!") || serverVersion.equals(resources.getString(R.string.news_version))) {
                Animation animation = AnimationUtils.loadAnimation(AboutActivity.this, R.anim.info_plus);
                statusText.setText(response.equals("error!!!") ? "Сервер не отвечает" : "Обновление не требуется");
                infoLayout.startAnimation(animation);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(AboutActivity.this, R.anim.info_plus);
                // fromHtml renders the markup, showing the current version in red and the server
                // version in bold yellow inside the offer text.
                updateText.setText(fromHtml("Обновить приложение.<br> С версии <font color=\"#ff0000\">"+resources.getString(R.string.news_version)+"</font> до <font color=\"#ffff00\"><b>"+serverVersion+"</b></font>?"));

                info2Layout.startAnimation(animation);
                info2Layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Online, a user who has already commented goes straight to the site; otherwise both fields
     * must be filled before the name, text and score are sent.
     */
    public void comment(View view) {

        // если есть интернет, то
        if(mode == 1) {
            Intent intent;

            // проверяем, оставляли комментарий или нет
            boolean comment = prefs.getString("comment", "").equals("yes");

            // уже оставлялся, значит переходим в комментарии на сайт
            if(comment) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl));
            } else {

                // если имя не заполнено
                String error = "yes";
                if(FieldCheck.textEquals(nameEdit,"")) {
                    error = "no";
                }
                // если сообщение не заполнено
                if(FieldCheck.textEquals(textEdit,"")) {
                    error = "no";
                }
                // выводим сообщение
                if(error.equals("no")) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.info_plus);
                    statusText.setText("Заполните все поля");
                    infoLayout.startAnimation(animation);
                    infoLayout.setVisibility(View.VISIBLE);
                    return;

                } else  {
                    // узнаем оценку
                    int selectedId = balsGroup.getCheckedRadioButtonId();
                    RadioButton bal = findViewById(selectedId);
                    int bal2 = 1;
                    // Any id that matches no case falls to the default of 5, so bal5 gives
                    // golos=5.
                    switch (bal.getId()) {
                        case R.id.bal1:
                            bal2 = 1;
                            break;
                        case R.id.bal2:
                            bal2 = 2;
                            break;
                        case R.id.bal3:
                            bal2 = 3;
                            break;
                        case R.id.bal4:
                            bal2 = 4;
                            break;
                        default:
                            bal2 = 5;
                            break;
                    }

                    // запоминаем, что оставил комментарий
                    SharedPreferences.Editor editor = prefs.edit();
                    // Сохраняем параметры
                    editor.putString("comment", "yes");
                    // сохраняем в SharedPreferences
                    editor.apply();

                    // переходим
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl+"?page_calc=comment&name="+Uri.encode(nameEdit.getText().toString())+"&text="+Uri.encode(textEdit.getText().toString())+"&golos="+bal2));
                }

            }
            startActivity(intent);

        } else  {
            showNoInternet();
        }

    }

    public void click_web(View view) {

        // если есть интернет, то
        if(mode == 1) {
            // Like the other network actions, this opens the external page only when mode is 1 and
            // otherwise shows the no-internet panel.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://calc-site.example/android/"));
            startActivity(intent);

        } else  {
            showNoInternet();
        }

    }


    public void reclama(View view) {
        Intent intent;
        // получаем сохраненный логин
        if(prefs.getString("Login", "").equals("")) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), MoneyActivity.class);
        }

        startActivityForResult(intent, 1);
        // The custom transition replaces the default animation for this switch, and finish then
        // closes the about screen.
        overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
