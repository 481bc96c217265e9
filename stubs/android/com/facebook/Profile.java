// Stand-in for Facebook sign-in (not rebuilt): no user is ever signed in, so there is no profile.
package com.facebook;

public class Profile {

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }
}
