package app.ui;

import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;

/**
 * No-op implementation; the activity argument is accepted but not kept.
 */
public class EmptyPageListener implements b.w.a.b_2.j {
    public EmptyPageListener(RamdonFirstSubscribeActivity activity) {
    }

    @Override
    public void a(int state) {

    }

    @Override
    public void a(int i, float v, int i1) {
    }

    @Override
    public void b(int i) {
    }
}
