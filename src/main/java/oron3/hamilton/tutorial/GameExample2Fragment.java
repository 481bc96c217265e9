/*
 * Second tutorial game screen. It draws a five-vertex cycle whose vertices are reordered by two
 * swaps, grows the tizer1 view in, and places the vertices on a circle after the graph view's
 * first layout. When the view calls onHamiltonFound, a dialog tagged "on_ok_start_game" is shown.
 * The onOk receiver, registered only between onResume and onPause, then swaps in StartGameFragment
 * and clears the "first_time" preference.
 */
package oron3.hamilton.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.R;
import oron3.hamilton.SimpleDialog;
import oron3.hamilton.StartGameFragment;
import oron3.hamilton.graphTheory.Graph;

public class GameExample2Fragment extends Fragment {
    private String mParam1;
    private String mParam2;
    private DeprecatedGraphView contentView;

    public GameExample2Fragment() {
        // Required empty public constructor
    }

    public static GameExample2Fragment newInstance() {
        GameExample2Fragment fragment = new GameExample2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (DeprecatedGraphView) getView().findViewById(R.id.fullscreen_content);
        Graph graph = new Graph(5);

        // Edges run from vertex i to (i + 1) % 5, so at i = 4 the edge goes back to vertex 0 and
        // the five edges close one cycle.
        for (int i = 0; i < 5; i++) {
            graph.addEdge(graph.getVertices().get(i), graph.getVertices().get((i + 1) % 5));
        }
        // These two swaps, 2 with 4 and then 1 with 3, are the only difference from the plain
        // cycle built in GameExampleFragment.
        graph.swap(2, 4);
        graph.swap(1, 3);


        // Scales tizer1 to 1 on both axes over 3000 ms. A decelerate factor of 5 puts most of the
        // change near the start.
        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();

        contentView.setGraph(graph);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes circlizeVertices run on the first layout pass only,
                // once the view has its size, and not on every later relayout.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentView.circlizeVertices();
            }
        });

        contentView.setHamiltonListener(new DeprecatedGraphView.HamiltonListener() {
            @Override
            public void onHamiltonFound() {
                // Uses the child fragment manager, so the dialog is owned by this fragment rather
                // than by the activity.
                SimpleDialog.showDialog(getChildFragmentManager(), getString(R.string.now_you_are_ready), "on_ok_start_game", "on_ok_start_game");
            }
        });
    }

    /**
     * Registered while resumed, so the "on_ok_start_game" broadcast of the dialog, restored one
     * included, reaches the fragment on screen. The action string must match the one passed to
     * showDialog above.
     */
    private final BroadcastReceiver onOk = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering at once keeps a second broadcast from replacing the fragment again.
            // onPause still calls unregisterReceiver later.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fullscreen_content, StartGameFragment.newInstance()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            // commit() writes the preference synchronously, so "first_time" is stored as false
            // before this callback returns.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("first_time", false).commit();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onOk, new IntentFilter("on_ok_start_game"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onOk);
    }
}
