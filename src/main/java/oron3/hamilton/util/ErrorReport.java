/*
 * Sends error reports through MailUtils, each with the app name and version in the subject and a
 * stack trace in the body. init records a context and installs CustomExceptionHandler as the
 * default handler, which mails each crash and then hands it to the handler that was in place
 * before. Mail is always sent from a newly started thread, and exceptions raised while sending are
 * printed rather than passed on.
 */
package oron3.hamilton.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.Profile;

import java.io.PrintWriter;
import java.io.StringWriter;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.R;

public class ErrorReport {

    private static final String SUPPORT_EMAIL = "support@reports.example";
    private static Context ctx;

    public static void init(Context c)
    {
        ctx = c;
        // The handler's constructor runs before it is installed, so it captures whatever default
        // handler existed until now.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
    }

    public static void sendReport(String mssg) {
        Thread t = new Thread() {
            @Override
            public void run() {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                new Throwable().printStackTrace(pw);
                String stacktrace = sw.toString();
                pw.close();
                try {
                    Profile p = Profile.getCurrentProfile();
                    // When there is no current profile, the body names the user as Unknown User.
                    MailUtils.sendMail(SUPPORT_EMAIL, "Report from " + getAppName(),
                            mssg + "\n" + (p != null ? p.getName() : "Unknown User") + "\n\n" + stacktrace);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public static void sendReport(Throwable e) {
        // Any failure while reading the profile name, a null profile included, falls back to the
        // generic user label.
        try {
            Profile profile = Profile.getCurrentProfile();
            sendReport(e, profile.getName());
        } catch (Throwable t) {
            sendReport(e, "Uknown user");
        }
    }

     /**
      * Builds the subject suffix from the app's label resource plus the installed version name; if
      * the package lookup fails, only the label is returned.
      */
     public static String getAppName() {
        PackageManager pm = HamiltonApp.app.getPackageManager();
        PackageInfo pinfo = null;
         try {
             pinfo = pm.getPackageInfo(HamiltonApp.app.getPackageName(), 0);
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
             return HamiltonApp.app.getString(R.string.app_name);
         }
         return HamiltonApp.app.getString(R.string.app_name) + " ver. " + pinfo.versionName;
    }

    /**
     * Each extra message goes on its own line ahead of a blank line and the trace: messages a and
     * b give a newline, a, a newline, b, two newlines, and then the stack trace.
     */
    public static void sendReport(Throwable e, String... mssgs) {
        Thread t = new Thread() {
            @Override
            public void run() {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                String stacktrace = sw.toString();
                pw.close();
                try {
                    String pre = "";
                    for (String mssg : mssgs)
                        pre += "\n" + mssg;
                    pre += "\n\n";
                    MailUtils.sendMail(SUPPORT_EMAIL, "Report from " + getAppName(), pre + stacktrace);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    public static class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Handler that was the default when this one was built; every crash is passed on to it
         * after mailing.
         */
        private final Thread.UncaughtExceptionHandler defaultUEH;

        CustomExceptionHandler()
        {
            defaultUEH=Thread.getDefaultUncaughtExceptionHandler();
        }

        public void uncaughtException(Thread t, final Throwable e) {
            Thread s = new Thread() {
                @Override
                public void run() {
                    try {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        String stacktrace = sw.toString();
                        pw.close();
                        MailUtils.sendMail(SUPPORT_EMAIL, "Crash Report from " + getAppName(), stacktrace);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The crash mail runs on its own thread. The saved handler, which may end the process,
            // runs only once the mail is done.
            s.start();
            try {
                // If the wait is interrupted, the crash still goes on to the saved handler,
                // possibly before the mail has been sent.
                s.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            //This line will call the default handler to make sure uncaught exceptions are logged by android.
            defaultUEH.uncaughtException(t, e);
        }
    }

}
