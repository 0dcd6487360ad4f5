package androidx.activity;

import android.view.View;

import ru.ixvoto.avto.TormozActivity;

/**
 * Delayed step of TormozActivity.onClick_info: hides the info panel once its fade has played.
 */
public final class f_2 implements Runnable {
    public final int id;
    public final Object target;

    public f_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        if (id == 11) {
            ((TormozActivity) target).infoPanel.setVisibility(View.GONE);
        }
    }
}
