package oron3.hamilton.util;

import android.view.View;

/**
 * Slides its view down out of sight, below its parent, and back. The view starts hidden.
 */
public class Hider {
    private final View view;
    private boolean hidden = true;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public Hider(View view) {
        this.view = view;
    }

    public void show() {
        hidden = false;
        view.removeCallbacks(hideTask);
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0);
    }

    public void hide() {
        hidden = true;
        view.animate().translationY(hiddenOffset()).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (hidden) view.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void hide(long delay) {
        view.removeCallbacks(hideTask);
        view.postDelayed(hideTask, delay);
    }

    /**
     * A hidden view stays out of sight at its new size.
     */
    public void onSizeChanged() {
        if (hidden) view.setTranslationY(hiddenOffset());
    }

    private float hiddenOffset() {
        View parent = (View) view.getParent();
        return (parent != null ? parent.getHeight() : 0) - view.getTop();
    }
}
