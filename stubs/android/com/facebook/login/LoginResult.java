// Stand-in for Facebook sign-in (not rebuilt): the result of a sign-in, which never happens here.
package com.facebook.login;

public class LoginResult {
}
