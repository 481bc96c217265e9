/*
 * Independent static helpers for response parsing, hashing, device and version info, time,
 * threading, text layout and assets. Only parse depends on other code here: it reads the whole
 * response through IOUtils.readAll, which closes it. simpleDateFormat is the only shared state,
 * and it is fixed to UTC at class load.
 */
package oron3.hamilton.util.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import oron3.hamilton.HamiltonApp;

public class Utils {
    /**
     * Reads the whole stream as UTF-8 and closes it; the result is a JsonObject or a JsonArray,
     * and any other top-level value, such as a bare string, makes getAsJsonArray throw
     * IllegalStateException.
     */
    public static JsonElement parse(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String s = IOUtils.readAll(reader);
        JsonElement parse = new JsonParser().parse(s);
        return parse.isJsonObject() ? parse.getAsJsonObject() : parse.getAsJsonArray();
    }

    /**
     * Returns the first non-zero value, so comparisons can be passed in priority order; e.g. (0,
     * -3, 5) gives -3, while all zeros or no arguments give 0.
     */
    public static int prioritizedCompare(int... values) {
        int i = 0;
        while (i < values.length && values[i] == 0) i++;
        return values.length != i ? values[i] : 0;
    }

    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, and the loop pads to two
                // digits, e.g. 0x0A gives "a" then "0a", so a successful hash is always 32 hex
                // characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        return manufacturer + " " + model + " " + version;
    }

    /**
     * Returns the epoch milliseconds of 00:00:00.000 today in the default time zone, by setting
     * each field below the day to its minimum.
     */
    public static long getTonight() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, instance.getMinimum(Calendar.HOUR_OF_DAY));
        instance.set(Calendar.MINUTE, instance.getMinimum(Calendar.MINUTE));
        instance.set(Calendar.SECOND, instance.getMinimum(Calendar.SECOND));
        instance.set(Calendar.MILLISECOND, instance.getMinimum(Calendar.MILLISECOND));
        return instance.getTime().getTime();
    }

    public static String getVersion() {
        PackageManager manager = HamiltonApp.app.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    HamiltonApp.app.getPackageName(), 0);
            // Falls back to "unknown" below if the package cannot be found.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * Starts a new HandlerThread on each call; getLooper blocks until that thread's looper exists,
     * so the returned Handler posts work onto that thread.
     */
    public static Handler getHandler(String tag) {
        HandlerThread handlerThread = new HandlerThread(tag);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        return new Handler(looper);
    }

    /**
     * Sets the paint's text size so the text fits within maxWidth and maxHeight
     * without exceeding fontSize, and returns the resulting text bounds.
     *
     * @param maxWidth  the width the text must fit in
     * @param maxHeight the height the text must fit in
     * @param text      the text to measure
     * @return rect, filled with the bounds of the text at the final size
     */
    public static Rect boundingRect(Paint paint, double maxWidth, double maxHeight, String text, Rect rect, float fontSize) {

        // Assumes text bounds scale linearly with text size. Example: at fontSize 40 the bounds
        // height is 20 and maxHeight is 30, so heightFitSize = 30*40/20 = 60; at 60 the width is
        // 300 and maxWidth is 150, so the width fit is 150*60/300 = 30, and the final size is
        // min(30, 60, 40) = 30.
        double textSize = fontSize;
        paint.setTextSize(fontSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        double heightFitSize = maxHeight * textSize / rect.height();
        paint.setTextSize((float) heightFitSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setTextSize((float) Math.min(Math.min(maxWidth * heightFitSize / rect.width(), heightFitSize), textSize));
        paint.getTextBounds(text, 0, text.length(), rect);

        return rect;
    }

    /**
     * Reads an asset as UTF-8 and joins its lines with no separators, since readLine drops
     * terminators; returns null if the asset cannot be opened or read.
     */
    public static String readString(Context context, String asset) {
        StringBuilder buf = new StringBuilder();
        InputStream html = null;
        try {
            html = context.getAssets().open(asset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(html, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                html.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buf.toString();
    }

    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        // UTC keeps a duration counted from the epoch from being shifted by the local offset, so
        // toTimeString(3723000) gives "01:02:03"; hours wrap after a day, and 90000000 ms gives
        // "01:00:00".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String toTimeString(long time) {
        return simpleDateFormat.format(time);
    }
}
