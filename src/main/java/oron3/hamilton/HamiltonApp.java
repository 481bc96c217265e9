package oron3.hamilton;

import android.app.Application;

import oron3.hamilton.util.ErrorReport;
import oron3.hamilton.utils.prefs.Preference;

/**
 * The application object. Classes without a Context of their own reach it through app.
 */
public class HamiltonApp extends Application {
    public static HamiltonApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Must run before any Preference is built, since their constructors read the store.
        Preference.init(this);
        ErrorReport.init(this);
    }
}
