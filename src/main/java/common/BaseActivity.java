package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import java.net.HttpURLConnection;
import java.util.Locale;

import ru.ixvoto.avto.AboutActivity;
import ru.ixvoto.avto.MenuActivity;
import ru.ixvoto.avto.R;

/**
 * Base of every screen: the saved settings, the server addresses, the account and network state,
 * the number format and the back key.
 */
public class BaseActivity extends Activity {

    // Сайт приложения: проверка версии, ссылка на обновление, комментарии
    public static String serverUrl = "https://calc.example";
    // Сервер аккаунтов, адрес заканчивается на "/"
    public static String baseUrl = "https://server.example/";

    public SharedPreferences prefs;
    public Resources resources;
    public Context context;
    // 1 - есть интернет, 0 - нет
    public int mode;
    // Имя экрана, по нему кнопка "назад" выбирает, куда вернуться
    public String screenName;
    public String uniqueId;
    public String currentVersion, serverVersion;
    public String versionName;
    public HttpURLConnection connection;
    public String response;
    public String login, pass, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();
        prefs = getSharedPreferences("setting", MODE_PRIVATE);

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // mode is 1 only when an active network reports itself connected; no active network gives
        // 0. It is read once here, so a screen keeps the state it was created with.
        mode = (networkInfo != null && networkInfo.isConnected()) ? 1 : 0;

        // Missing keys read as "", so uniqueId, login, pass and email are never null after
        // onCreate.
        uniqueId = prefs.getString("unic", "");
        currentVersion = resources.getString(R.string.news_version);
        // Until something sets serverVersion, it equals the app's own version, so a version
        // comparison finds nothing newer.
        serverVersion = currentVersion;
        login = prefs.getString("Login", "");
        pass = prefs.getString("Password", "");
        email = prefs.getString("Email", "");
    }

    // Число ровно с указанным количеством знаков после запятой
    public static String formatNumber(int decimals, double value) {
        // Locale.ROOT keeps a dot as the decimal separator on every device locale, e.g.
        // formatNumber(3, 5000) gives "5000.000". A negative decimals value makes an invalid
        // format string and throws.
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    // Из меню - выход, из входа и оплаты - в настройки, из остальных экранов - в меню
    @Override
    public void onBackPressed() {
        // A null screenName is not "menu", so such a screen goes back to the menu.
        if (!"menu".equals(screenName)) {
            Class<?> back = "nastr".equals(screenName) ? AboutActivity.class : MenuActivity.class;
            startActivity(new Intent(getApplicationContext(), back));
            // This comes after startActivity so the animation applies to that switch.
            overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
        }
        // Runs on every path, so from "menu" the back key only closes the screen.
        finish();
    }
}
