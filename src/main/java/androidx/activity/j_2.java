package androidx.activity;

import android.view.View;

import ru.ixvoto.avto.SkorostActivity;

/**
 * Delayed step of SkorostActivity.onClick_info: hides the info panel once its fade has played.
 */
public final class j_2 implements Runnable {
    public final int id;
    public final Object target;

    public j_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        if (id == 10) {
            ((SkorostActivity) target).infoPanel.setVisibility(View.GONE);
        }
    }
}
