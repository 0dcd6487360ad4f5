package androidx.fragment.app;

import android.widget.EditText;

/**
 * Number input shared by the calculator screens.
 */
public final class n0_2 {
    // Текст поля как число
    public static double b(EditText field) {
        return Double.parseDouble(field.getText().toString());
    }
}
