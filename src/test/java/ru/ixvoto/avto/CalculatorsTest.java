/*
 * Checks the unit and fuel calculators the way a user works them. Each test launches a screen,
 * types into its fields, chooses spinner entries by position, taps "Рассчитать" and compares the
 * exact text of the result panel. The expected strings include each screen's decimals, units and
 * trailing spaces, so any change to the formatting fails these tests. Separate tests cover the
 * prompts for empty fields or unchosen entries, conversions between equal units, and the result
 * panel's fade-out.
 */
package ru.ixvoto.avto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each calculator worked as a user works it: typed fields, chosen entries, the calculate button. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * Sets the text directly. No key events are sent and the looper is not run.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Entries are chosen by their position in the spinner's list, so reordering a screen's entries
     * changes what these tests pick.
     */
    static void choose(Activity screen, int id, int position) throws InterruptedException {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        // Runs the main looper for 50 ms so the spinner can deliver the new selection to the
        // screen before the next step.
        Host.run(50);
    }

    /**
     * Every calculation, prompts included, must show the info panel, so its visibility is asserted
     * before its text is read.
     */
    static String calculate(Activity screen) throws InterruptedException {
        Host.click(screen, "Рассчитать");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info).getVisibility());
        return ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void akum() throws Exception {
        Activity screen = Host.launch(AkumActivity.class);
        type(screen, R.id.edit_s, "50");
        type(screen, R.id.edit_rashod, "60");
        type(screen, R.id.edit_tok, "6");
        assertEquals("Время до полной зарядки = 10 час(ов)", calculate(screen));
    }

    @Test
    public void benzinBothWays() throws Exception {
        Activity screen = Host.launch(BenzinActivity.class);
        type(screen, R.id.edit_s, "10");
        // The region is set to position 1. Without a choice, this screen answers with the
        // empty-field prompt (see unchosenEntriesShowTheirPrompt).
        choose(screen, R.id.spinner_region, 1);
        assertEquals("Требуется масла - 200 мл.", calculate(screen));

        // Switching direction brings up the edit_benzin field, which takes the amount in this
        // mode.
        Host.click(screen, "Масло → бензин");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_benzin).getVisibility());
        type(screen, R.id.edit_benzin, "120");
        choose(screen, R.id.spinner_region, 5);
        assertEquals("Требуется бензина - 3 л.", calculate(screen));
    }

    @Test
    public void dlina() throws Exception {
        Activity screen = Host.launch(DlinaActivity.class);
        type(screen, R.id.edit_small, "5");
        choose(screen, R.id.spinner_ov, 2);
        choose(screen, R.id.spinner_fr, 1);
        assertEquals("Результат = 5000.000", calculate(screen));
    }

    @Test
    public void dvig() throws Exception {
        Activity screen = Host.launch(DvigActivity.class);
        type(screen, R.id.edit_s, "8");
        type(screen, R.id.edit_rashod, "8.4");
        type(screen, R.id.edit_tok, "4");
        assertEquals("Объём ДВС = 7 m3", calculate(screen));
    }

    @Test
    public void kmDistanceAndFuelModes() throws Exception {
        Activity screen = Host.launch(KmActivity.class);
        type(screen, R.id.edit_s, "200");
        type(screen, R.id.edit_rashod, "10");
        type(screen, R.id.edit_price, "50");
        type(screen, R.id.edit_chel, "1");
        choose(screen, R.id.spinner_region, 1);
        choose(screen, R.id.spinner_punkt, 1);
        choose(screen, R.id.spinner_let, 1);
        // 2 % for one passenger: 10 / 100 * 1.02 * 200 litres
        assertEquals("Требуется бензина - 20.4 литров\nСтоимость - 1020 руб", calculate(screen));

        // With "Кондиционер" tapped, the factor goes from 1.02 to 1.09. The next tap switches to
        // distance mode.
        Host.click(screen, "Кондиционер");
        Host.click(screen, "На сколько км хватит");
        // Cost trace: 18 litres × 50 = 900. Distance: 100 / 10.9 × 18 ≈ 165.14, shown with one
        // decimal as 165.1.
        type(screen, R.id.edit_benzin, "18");
        // 9 %: 100 / (1.09 * 10) * 18 km
        assertEquals("Хватит на 165.1 км\nСтоимость - 900 руб", calculate(screen));
    }

    @Test
    public void litrBothUnits() throws Exception {
        Activity screen = Host.launch(LitrActivity.class);
        type(screen, R.id.edit_small, "900");
        choose(screen, R.id.spinner_ov, 1);
        assertEquals("Объём = 1000.00 литров", calculate(screen));

        Host.click(screen, "Литры → килограммы");
        choose(screen, R.id.spinner_ov, 3);
        assertEquals("Вес = 639.00 кг", calculate(screen));
        choose(screen, R.id.spinner_ov, 6);
        // The comma form "1,2" is expected to be read as 1.2. A lone "." counts as no data.
        type(screen, R.id.edit_small, "1,2");
        assertEquals("Вес = 0.61 кг", calculate(screen));
        type(screen, R.id.edit_small, ".");
        assertEquals("Введите данные ", calculate(screen));
    }

    @Test
    public void rulManAndWoman() throws Exception {
        Activity screen = Host.launch(RulActivity.class);
        type(screen, R.id.edit_s, "70");
        type(screen, R.id.edit_rashod, "0");
        type(screen, R.id.edit_gr1, "100");
        type(screen, R.id.edit_k1, "40");
        String man = calculate(screen);
        assertTrue(man, man.contains("0.87"));
        assertTrue(man, man.contains("признаков опьянения не выявлено"));
        assertTrue(man, man.contains("4 ч."));

        // Only the sex changes, so the higher reading (1.01 against 0.87) and the longer time (5 h
        // against 4 h) come from that switch alone.
        Host.click(screen, "Женщина");
        String woman = calculate(screen);
        assertTrue(woman, woman.contains("1.01"));
        assertTrue(woman, woman.contains("5 ч."));

        // A weight of 0 and a bare "-" are both refused with the empty-field prompt.
        for (String weight : new String[] {"0", "-"}) {
            type(screen, R.id.edit_s, weight);
            assertEquals("Введите данные ", calculate(screen));
        }
    }

    @Test
    public void silaBothModes() throws Exception {
        Activity screen = Host.launch(SilaActivity.class);
        type(screen, R.id.edit_s, "100");
        assertEquals("136.1 л.с. (10.2 т.)", calculate(screen));

        // Switching mode relabels textView to "Лошадиные силы" and moves the input to edit_benzin.
        Host.click(screen, "л.с. → кВт");
        assertEquals("Лошадиные силы", ((TextView) screen.findViewById(R.id.textView)).getText().toString());
        type(screen, R.id.edit_benzin, "100");
        assertEquals("73.5 кВт (5.5 т.)", calculate(screen));
    }

    @Test
    public void skorost() throws Exception {
        Activity screen = Host.launch(SkorostActivity.class);
        type(screen, R.id.edit_small, "10");
        choose(screen, R.id.spinner_ov, 1);
        choose(screen, R.id.spinner_fr, 2);
        assertEquals("Результат = 36.000", calculate(screen));
    }

    @Test
    public void tormoz() throws Exception {
        Activity screen = Host.launch(TormozActivity.class);
        type(screen, R.id.edit_small, "60");
        choose(screen, R.id.spinner_ov, 1);
        choose(screen, R.id.spinner_fr, 1);
        assertEquals("Тормозной путь = 21 метра(ов)", calculate(screen));
    }

    @Test
    public void regionsListScrolls() throws Exception {
        Activity screen = Host.launch(RegionsActivity.class);
        // Host.find returns the first visible TextView whose whole text equals R.string.regions.
        TextView list = Host.find(screen, screen.getString(R.string.regions));
        assertTrue(list.getText().toString().contains("— Москва"));
        // The list sits inside one wrapper view, which in turn sits inside a ScrollView.
        assertTrue(list.getParent().getParent() instanceof ScrollView);
    }

    @Test
    public void emptyFieldsAskForData() throws Exception {
        // These six screens reach the empty-field check without any spinner choice.
        Class<?>[] screens = {AkumActivity.class, DvigActivity.class, KmActivity.class, RulActivity.class,
                SilaActivity.class, BenzinActivity.class};
        for (Class<?> type : screens) {
            Activity screen = Host.launch(type.asSubclass(Activity.class));
            assertEquals(type.getSimpleName(), "Введите данные ", calculate(screen));
        }
        Activity litr = Host.launch(LitrActivity.class);
        // With no entry chosen, LitrActivity reports "Выберите товар " first, so an entry is
        // chosen here to reach the empty-field prompt.
        choose(litr, R.id.spinner_ov, 2);
        assertEquals("Введите данные ", calculate(litr));
        for (Class<? extends Activity> type : List.of(DlinaActivity.class, SkorostActivity.class, TormozActivity.class)) {
            Activity screen = Host.launch(type);
            // Both spinners are set. Otherwise these screens would report the unchosen entry
            // instead of the empty field.
            choose(screen, R.id.spinner_ov, 1);
            choose(screen, R.id.spinner_fr, 1);
            assertEquals(type.getSimpleName(), "Введите данные ", calculate(screen));
        }
    }

    @Test
    public void unchosenEntriesShowTheirPrompt() throws Exception {
        // Only the first spinner is chosen, so the unit prompt is expected.
        for (Class<? extends Activity> type : List.of(DlinaActivity.class, SkorostActivity.class)) {
            Activity screen = Host.launch(type);
            type(screen, R.id.edit_small, "5");
            choose(screen, R.id.spinner_ov, 1);
            assertEquals("Выберите единицу", calculate(screen));
        }
        Activity litr = Host.launch(LitrActivity.class);
        type(litr, R.id.edit_small, "5");
        assertEquals("Выберите товар ", calculate(litr));
        Activity tormoz = Host.launch(TormozActivity.class);
        type(tormoz, R.id.edit_small, "60");
        choose(tormoz, R.id.spinner_fr, 1);
        // TormozActivity with only spinner_fr chosen asks for values.
        assertEquals("Выберите значения", calculate(tormoz));
        Activity benzin = Host.launch(BenzinActivity.class);
        type(benzin, R.id.edit_s, "10");
        // BenzinActivity with no region chosen gives the same prompt as an empty field.
        assertEquals("Введите данные ", calculate(benzin));
    }

    @Test
    public void sameUnitKeepsTheValue() throws Exception {
        for (Class<? extends Activity> type : List.of(DlinaActivity.class, SkorostActivity.class)) {
            Activity screen = Host.launch(type);
            type(screen, R.id.edit_small, "7.5");
            // The same position in both spinners means the same unit, so 7.5 comes back unchanged
            // with three decimals.
            choose(screen, R.id.spinner_ov, 3);
            choose(screen, R.id.spinner_fr, 3);
            assertEquals("Результат = 7.500", calculate(screen));
        }
    }

    @Test
    public void infoPanelClosesAfterItsFade() throws Exception {
        Class<?>[] screens = {AkumActivity.class, SkorostActivity.class, TormozActivity.class, RulActivity.class};
        for (Class<?> type : screens) {
            Activity screen = Host.launch(type.asSubclass(Activity.class));
            calculate(screen);
            View info = screen.findViewById(R.id.info);
            // Tapping the panel starts its fade. It is still VISIBLE right after the tap.
            info.performClick();
            assertEquals(View.VISIBLE, info.getVisibility());
            // Moving the main looper's clock on by 500 ms lets the fade end. After that the panel
            // must be hidden, whether GONE or INVISIBLE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(type.getSimpleName(), info.getVisibility() != View.VISIBLE);
        }
    }
}
