/*
 * Mirror-move tutorial step. A GamePlay built from the "mirror" asset supplies the graph, receives
 * the graph view's events, and calls back into this fragment as its GameListener. The graph is
 * handed to the view only at first layout, a long press shows the no-Hamiltonian button, and
 * GamePlay is resumed and paused along with the fragment. When GamePlay calls onHamiltonFound, a
 * dialog tagged ON_OK_NICE is shown; its OK clears the "first_time" preference and hands control
 * to FullscreenActivity.
 */
package oron3.hamilton.tutorial;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import oron3.hamilton.FullscreenActivity;
import oron3.hamilton.NoHamiltonButton;
import oron3.hamilton.OnFirstGlobalLayoutListener;
import oron3.hamilton.R;
import oron3.hamilton.SimpleDialog;
import oron3.hamilton.gameplay.GamePlay;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;

public class TutorialMirrorMove extends Fragment implements GamePlay.GameListener {
    private String mParam1;
    private String mParam2;
    private GraphView contentView;
    private Graph graph;
    private NoHamiltonButton nonHamiltonianButton;

    public TutorialMirrorMove() {
        // Required empty public constructor
    }

    public static TutorialMirrorMove newInstance() {
        TutorialMirrorMove fragment = new TutorialMirrorMove();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tutorial_mirror, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gamePlay is a field initialiser, so it exists from construction and can be read here.
        // The same instance is then set as the view's listener.
        graph = gamePlay.getCurrentGraph();
        contentView = (GraphView) getView().findViewById(R.id.fullscreen_content);
        contentView.setKeepScreenOn(true);
        contentView.setGraphViewListener(gamePlay);
        nonHamiltonianButton = (NoHamiltonButton) getView().findViewById(R.id.not_hamiltonian_button);

        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnFirstGlobalLayoutListener(contentView) {
            @Override
            protected void onFirstGlobalLayout() {
                // setGraph itself is deferred to the first layout pass here, rather than called
                // straight away as on the earlier screens.
                contentView.setGraph(graph);
            }
        });

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                nonHamiltonianButton.show();
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog under this tag may have been shown by an earlier instance of this fragment.
        // Passing it this instance's okListener makes OK act on the current activity.
        SimpleDialog dialog = (SimpleDialog) getChildFragmentManager().findFragmentByTag("ON_OK_NICE");
        if (dialog != null) {
            dialog.setOnOkClickListener(okListener);
        }
        gamePlay.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        gamePlay.onPause();
    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stores "first_time" = false synchronously, then shows the ad before proceed is
            // called; the casts require the host to be FullscreenActivity.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("first_time", false).commit();
            ((FullscreenActivity) getActivity()).showAd();
            ((FullscreenActivity) getActivity()).proceed();
        }
    };



    /**
     * Built once per fragment instance with this fragment as listener. onViewCreated, onResume,
     * onPause and the graph view all share it.
     */
    GamePlay gamePlay = new GamePlay(Graph.fromAsset("mirror"), this);

    @Override
    public void onHamiltonFound() {
        SimpleDialog.showDialog(getChildFragmentManager(), getActivity().getString(R.string.pressed_no_hamitonian_in_tutorial), "ON_OK_NICE", okListener);
    }
}
