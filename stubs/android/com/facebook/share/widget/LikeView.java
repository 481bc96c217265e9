// Stand-in for Facebook's like button (not rebuilt): a plain empty view.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;

public class LikeView extends View {

    public enum ObjectType {PAGE}

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
