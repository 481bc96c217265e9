// Stand-in for Facebook sign-in (not rebuilt): no sign-in flow runs, so no result is ever handled.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
