// Stand-in for the ad service (not rebuilt): it never has an ad to show.
package ads;

import android.content.Context;

public class Interstitial {

    public Interstitial(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
