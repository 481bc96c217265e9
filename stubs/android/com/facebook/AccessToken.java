// Stand-in for Facebook sign-in (not rebuilt): no user is ever signed in, so there is no token.
package com.facebook;

public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}
