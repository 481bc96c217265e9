/*
 * Converts dp to whole pixels using the screen density, rounding to the nearest pixel.
 */
package oron3.hamilton.graphview;

import android.content.Context;

public class Utils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
