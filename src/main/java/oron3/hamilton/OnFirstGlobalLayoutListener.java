package oron3.hamilton;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs onFirstGlobalLayout once, after the first layout pass of the view, then removes itself.
 */
public abstract class OnFirstGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;

    public OnFirstGlobalLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        onFirstGlobalLayout();
    }

    protected abstract void onFirstGlobalLayout();
}
