package oron3.hamilton.util.service;

import android.app.IntentService;
import android.content.Intent;

import oron3.hamilton.HamiltonApp;

public class FetchGraphService extends IntentService {

    public FetchGraphService() {
        super("FetchGraphService");
    }

    /**
     * Starts the service through the application object, so callers need no Context of their own.
     */
    public static void fetch() {
        Intent intent = new Intent(HamiltonApp.app, FetchGraphService.class);
        HamiltonApp.app.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
