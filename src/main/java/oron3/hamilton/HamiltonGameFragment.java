/*
 * Ties a CampaignGamePlay to a GraphView: the game play listens to the view's touches and supplies
 * the graph it draws. The undo button, the long press that shows the no-Hamilton button, and a
 * once-a-second clock all read or drive the same game play. When the level is solved,
 * onHamiltonFound logs the score on a background thread and then replaces this fragment with the
 * score screen, or goes back through the activity's proceed() with an error.
 */
package oron3.hamilton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import oron3.hamilton.gameplay.CampaignGamePlay;
import oron3.hamilton.gameplay.GamePlay;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;
import oron3.hamilton.scores.GameScoreFragment;
import oron3.hamilton.util.TaskScheduler;
import oron3.hamilton.util.service.ServiceAPI;
import oron3.hamilton.util.service.Utils;

/**
 * Plays one campaign level. Without a graph, as when the system recreates it, it resumes the
 * level saved by the last pause.
 */
public class HamiltonGameFragment extends Fragment implements GamePlay.GameListener {
    /**
     * Set only by newInstance and not kept in arguments, so after the system recreates the
     * fragment it is null and onCreate takes the constructor without a graph.
     */
    private Graph graph;
    private CampaignGamePlay gamePlay;
    private GraphView contentView;
    private NoHamiltonButton nonHamiltonianButton;
    private TextView time;
    private final TaskScheduler scheduler = new TaskScheduler();

    public HamiltonGameFragment() {
        // Required empty public constructor
    }

    public static HamiltonGameFragment newInstance(Graph graph) {
        HamiltonGameFragment fragment = new HamiltonGameFragment();
        fragment.graph = graph;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view, so the moves text bound to LEVEL_MOVES finds its value.
        gamePlay = graph != null ? new CampaignGamePlay(graph, this) : new CampaignGamePlay(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hamilton_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (GraphView) view.findViewById(R.id.fullscreen_content);
        contentView.setKeepScreenOn(true);
        contentView.setGraphViewListener(gamePlay);
        // The view is not laid out yet, so the size given to the graph here is 0 by 0; GraphView's
        // onSizeChanged sets the real size and tells gamePlay once layout happens.
        contentView.setGraph(gamePlay.getCurrentGraph());
        time = (TextView) view.findViewById(R.id.time);

        view.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gamePlay.undoMove();
            }
        });

        nonHamiltonianButton = (NoHamiltonButton) view.findViewById(R.id.not_hamiltonian_button);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // GraphView calls this only for long presses over empty space, never while a
                // vertex is held.
                nonHamiltonianButton.show();
                return true;
            }
        });
        nonHamiltonianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A right claim solves the level; a wrong one is told, and play goes on.
                if (!gamePlay.isHamiltonian()) {
                    onHamiltonFound();
                    gamePlay.end();
                } else {
                    SimpleDialog.showDialog(getChildFragmentManager(), R.string.graph_is_hamiltonian, "graph_is_hamiltonian");
                }
            }
        });
    }

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            // The time is read from gamePlay on each tick, so the clock shows whatever level time
            // gamePlay reports.
            time.setText(Utils.toTimeString(gamePlay.getLevelTime()));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        gamePlay.onResume();
        // The clock runs only between resume and pause, redrawing once every 1000 ms.
        scheduler.scheduleAtFixedRate(clock, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This reverses the order in onResume, so the clock never runs while gamePlay is paused.
        scheduler.stop(clock);
        gamePlay.onPause();
    }

    /**
     * Logs the score off the main thread, then shows the result.
     */
    @Override
    public void onHamiltonFound() {
        // Everything the thread needs is read here on the main thread, so the thread touches
        // neither gamePlay nor the fragment, which may be gone by the time the call returns.
        final FragmentActivity activity = getActivity();
        final int graphId = gamePlay.currentGraphId();
        final long levelTime = gamePlay.getLevelTime();
        final int levelMoves = gamePlay.getLevelMoves();
        new Thread() {
            @Override
            public void run() {
                try {
                    // A blocking call to the server, which is why it runs on its own thread.
                    final ServiceAPI.LogScoreResults results = ServiceAPI.getInstance().logScore(graphId, levelTime, levelMoves);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This replaces the game fragment itself in the activity's container
                            // with the score screen.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fullscreen_content, GameScoreFragment.newInstance(graphId, results))
                                    .commit();
                        }
                    });
                } catch (final Throwable e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((FullscreenActivity) activity).proceed();
                            SimpleDialog.showErrorDialog(activity.getSupportFragmentManager(), "Couldnt log the score " + e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }
}
