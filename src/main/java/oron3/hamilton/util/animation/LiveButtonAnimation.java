/*
 * Pulses a view between 90% and 110% of its size, taking two seconds each way, reversing and
 * repeating until cancelled.
 */
package oron3.hamilton.util.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class LiveButtonAnimation extends ScaleAnimation {

    public LiveButtonAnimation() {
        super(0.9f, 1.1f, 0.9f, 1.1f);
        this.setDuration(2000);
        this.setRepeatCount(Animation.INFINITE);
        this.setRepeatMode(Animation.REVERSE);
    }

}
