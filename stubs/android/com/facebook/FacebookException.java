// Stand-in for Facebook sign-in (not rebuilt): the error a sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {
}
