package oron3.hamilton.util.service;

import android.app.IntentService;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import oron3.hamilton.HamiltonApp;

/**
 * Fetches a level on the IntentService worker thread and posts the Graph, or the Throwable of a
 * failure, to the default EventBus, where the GraphFetchListener receives it.
 */
public class FetchGraphService extends IntentService {
    private static final String EXTRA_GRAPH_ID = "graph_id";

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

    public static void fetch(int graphId) {
        Intent intent = new Intent(HamiltonApp.app, FetchGraphService.class);
        intent.putExtra(EXTRA_GRAPH_ID, graphId);
        HamiltonApp.app.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        try {
            EventBus.getDefault().post(intent.hasExtra(EXTRA_GRAPH_ID)
                    ? ServiceAPI.getInstance().getGraph(intent.getIntExtra(EXTRA_GRAPH_ID, 0))
                    : ServiceAPI.getInstance().getGraph());
        } catch (Throwable e) {
            EventBus.getDefault().post(e);
        }
    }
}
