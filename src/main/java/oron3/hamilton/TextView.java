/*
 * Text view that defaults to a Courier asset font and reads three custom XML attributes. One
 * starts a pulsing scale animation, one swaps in another asset font, and one binds the text to a
 * shared-preference key. A bound view reads the key when it is attached, follows later changes
 * through a listener, and drops the listener when it is detached.
 */
package oron3.hamilton;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextView extends android.widget.TextView {

    private String boundKey;

    public TextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public TextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * All three constructors call this, so views inflated from XML get the same font and
     * attributes.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Any failure loading the default font is ignored, and the platform font stays in place.
        try {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "courier.ttf"));
        } catch (Throwable e) {}

        try {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TextView);
            int typedCount = styledAttributes.getIndexCount();
            // getIndex walks only the attributes that are actually set; a font attribute overrides
            // the Courier default set above.
            for (int i = 0; i < typedCount; i++) {
                int idx = styledAttributes.getIndex(i);
                switch(idx) {
                    case R.styleable.TextView_shouldanimate: {
                        if (styledAttributes.getBoolean(idx, false)) {
                            animateStarWorld();
                        }
                        break;
                    }
                    case R.styleable.TextView_bind: {
                        boundKey = styledAttributes.getString(idx);
                        break;
                    }
                    case R.styleable.TextView_font: {
                        String font = styledAttributes.getString(idx);
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
                        setTypeface(typeface);
                        break;
                    }
                    default:break;
                }
            }
            styledAttributes.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences dsp;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (boundKey == null) {
            return;
        }
        dsp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The bound key must already hold a value, because it is fetched untyped and shown through
        // toString.
        setText(dsp.getAll().get(boundKey).toString());
        // The field keeps the listener reachable, since shared preferences hold listeners only
        // weakly, and the same reference is needed to unregister it on detach.
        dsp.registerOnSharedPreferenceChangeListener(mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Every preference change fires this, so changes to other keys are skipped.
                if (key.equals(boundKey)) {
                    setText(sharedPreferences.getAll().get(key).toString());
                }
            }
        });
    }

    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (boundKey == null) {
            return;
        }
        if (mListener != null) {
            dsp.unregisterOnSharedPreferenceChangeListener(mListener);
        }
        dsp = null;
    }

    public void animateStarWorld() {
        // Scales from 90% to full size around the default top-left pivot over two seconds, then
        // reverses and repeats without end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        startAnimation(scaleAnimation);
    }
}
