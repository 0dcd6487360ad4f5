package androidx.fragment.app;

import android.widget.EditText;

/**
 * Number input shared by the calculator screens.
 */
public final class n0_2 {
    // Текст поля как число (запятая - как точка); текст, что числом не читается, - 0
    public static double b(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
