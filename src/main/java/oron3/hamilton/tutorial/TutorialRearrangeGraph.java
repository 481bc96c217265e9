/*
 * Tutorial step that loads the "tutorial_rearrange" graph into the graph view on its first layout
 * pass, without circling the vertices. A double tap on the graph shows a dialog tagged
 * "on_ok_start_game"; its OK clears the "first_time" preference and calls proceed on
 * FullscreenActivity. onResume hands okListener to SimpleDialog.connect under the same tag, so a
 * dialog restored with the fragment gets this instance's listener.
 */
package oron3.hamilton.tutorial;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.FullscreenActivity;
import oron3.hamilton.OnFirstGlobalLayoutListener;
import oron3.hamilton.R;
import oron3.hamilton.SimpleDialog;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.util.Hider;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TutorialRearrangeGraph#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TutorialRearrangeGraph extends Fragment {
    private String mParam1;
    private String mParam2;
    private DeprecatedGraphView contentView;
    private View nonHamiltonianButton;
    private Hider hider;

    public TutorialRearrangeGraph() {
        // Required empty public constructor
    }

    public static TutorialRearrangeGraph newInstance() {
        TutorialRearrangeGraph fragment = new TutorialRearrangeGraph();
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
        return inflater.inflate(R.layout.fragment_tutorial_rearrange, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (DeprecatedGraphView) getView().findViewById(R.id.fullscreen_content);

        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();
        nonHamiltonianButton = getView().findViewById(R.id.not_hamiltonian_button);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnFirstGlobalLayoutListener(contentView) {
            @Override
            protected void onFirstGlobalLayout() {
                // The graph is read from the asset only once the view has been laid out. No
                // circlizeVertices call follows, so vertex placement is left as setGraph makes it.
                Graph graph = Graph.fromAsset("tutorial_rearrange");
                contentView.setGraph(graph);
            }
        });

        // All three callbacks return false, so none reports the event as consumed; only
        // onDoubleTap acts.
        contentView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // The tag "on_ok_start_game" must stay equal to the one onResume passes to
                // connect.
                SimpleDialog.showDialog(getChildFragmentManager(), getString(R.string.now_you_are_ready), "on_ok_start_game", okListener);

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }

        });

    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlike the other tutorial endings, this OK skips showAd: it only stores "first_time"
            // = false and then calls proceed.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("first_time", false).commit();
            ((FullscreenActivity) getActivity()).proceed();
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a dialog recreated under "on_ok_start_game" is linked to this
        // instance's okListener.
        SimpleDialog.connect(getChildFragmentManager(), "on_ok_start_game", okListener);
    }
}
