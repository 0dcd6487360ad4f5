package androidx.activity.result;

import android.widget.EditText;

/**
 * Field check shared by the calculator screens.
 */
public final class c {
    // true, когда текст поля равен строке; c.i(поле, "") - поле пустое
    public static boolean i(EditText field, String text) {
        return field.getText().toString().equals(text);
    }
}
