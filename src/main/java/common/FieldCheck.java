package common;

import android.widget.EditText;

/**
 * Field check shared by the calculator screens.
 */
public final class FieldCheck {
    // true, когда текст поля равен строке; FieldCheck.textEquals(поле, "") - поле пустое
    public static boolean textEquals(EditText field, String text) {
        // The match is exact, so a field holding only spaces does not count as empty.
        return field.getText().toString().equals(text);
    }
}
