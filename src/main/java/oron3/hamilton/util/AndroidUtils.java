/*
 * Looks up a TextView by id inside a view and sets its text, optionally running the text through
 * String.format first.
 */
package oron3.hamilton.util;

import android.view.View;
import android.widget.TextView;

public class AndroidUtils {
    public static TextView setText(View v, int layout, String text) {
        TextView textView = v.findViewById(layout);
        textView.setText(text);
        return textView;
    }

    public static void setText(View v, int layout, String text, Object ...args) {
        setText(v, layout, String.format(text, args));
    }
}
