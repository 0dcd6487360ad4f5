package common;

import android.widget.EditText;

/**
 * Number input shared by the calculator screens.
 */
public final class FieldNumber {
    // Текст поля как число (запятая - как точка); текст, что числом не читается, - 0
    public static double parse(EditText field) {
        try {
            // Only commas become dots, so "1,2" reads 1.2. Text such as "" or "." reads 0, the
            // same as a typed "0".
            return Double.parseDouble(field.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
