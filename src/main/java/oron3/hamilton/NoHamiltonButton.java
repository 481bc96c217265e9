/*
 * A Button whose hiding and showing are handed to a Hider built on it in every constructor. Size
 * changes are forwarded to the Hider after the normal handling. show calls the Hider's show and
 * then immediately its delayed hide with 2500, so each show is followed by a scheduled hide.
 */
package oron3.hamilton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import oron3.hamilton.util.Hider;

public class NoHamiltonButton extends Button{

    private Hider hider;

    public NoHamiltonButton(Context context) {
        super(context);
        init();
    }

    public NoHamiltonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoHamiltonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NoHamiltonButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        hider = new Hider(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hider.onSizeChanged();
    }

    public void show(){
        hider.show();
        hider.hide(2500L);
    }

    public void hide() {
        hider.hide();
    }

    public void hide(int delay) {
        hider.hide(delay);
    }
}
