/*
 * login() puts the two ids into an intent and starts the service. onHandleIntent then runs
 * ServiceAPI.login on the worker thread, which blocks, and sends the outcome as a local broadcast,
 * so only receivers inside this app see it.
 */
package oron3.hamilton;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import oron3.hamilton.util.service.ServiceAPI;

/**
 * Logs in on the IntentService worker thread and reports the outcome with the local broadcast
 * BROADCAST_LOGIN_RESULT: "success", and on failure "error".
 */
public class HamiltonIntentService extends IntentService {
    public static final String BROADCAST_LOGIN_RESULT = "oron3.hamilton.broadcasts.BROADCAST_LOGIN_RESULT";
    private static final String EXTRA_FACEBOOK_ID = "facebook_id";
    private static final String EXTRA_DISPLAY_NAME = "display_name";

    public HamiltonIntentService() {
        super("HamiltonIntentService");
    }

    public static void login(Context context, String facebookId, String displayName) {
        Intent intent = new Intent(context, HamiltonIntentService.class);
        intent.putExtra(EXTRA_FACEBOOK_ID, facebookId);
        intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no ids, so no login is tried and no broadcast is sent.
        if (intent == null) return;

        Intent result = new Intent(BROADCAST_LOGIN_RESULT);
        try {
            ServiceAPI.login(intent.getStringExtra(EXTRA_FACEBOOK_ID), intent.getStringExtra(EXTRA_DISPLAY_NAME));
            result.putExtra("success", true);
        } catch (Throwable e) {
            e.printStackTrace();
            result.putExtra("success", false);
            result.putExtra("error", e.getMessage());
        }
        // Sent on success and on failure alike, so a receiver gets exactly one answer for each
        // intent handled.
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
