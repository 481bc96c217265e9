/*
 * Tutorial step showing the graph from the "tuturial_no_hamiltonian" asset, which is loaded, set
 * and circled on the graph view's first layout pass. That same pass looks up the NoHamiltonButton
 * and wires it to a dialog tagged ON_OK_NICE, and a long press on the graph shows the button. The
 * dialog's OK clears "first_time", shows an ad and calls proceed on FullscreenActivity. onResume
 * reattaches that listener to a dialog restored under the tag.
 */
package oron3.hamilton.tutorial;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.FullscreenActivity;
import oron3.hamilton.NoHamiltonButton;
import oron3.hamilton.OnFirstGlobalLayoutListener;
import oron3.hamilton.R;
import oron3.hamilton.SimpleDialog;
import oron3.hamilton.graphTheory.Graph;

public class TutorialNoHamilton extends Fragment {
    private String mParam1;
    private String mParam2;
    private DeprecatedGraphView contentView;
    /**
     * graph and nonHamiltonianButton stay null until the first layout callback runs.
     */
    private Graph graph;
    private NoHamiltonButton nonHamiltonianButton;

    public TutorialNoHamilton() {
        // Required empty public constructor
    }

    public static TutorialNoHamilton newInstance() {
        TutorialNoHamilton fragment = new TutorialNoHamilton();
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
        return inflater.inflate(R.layout.fragment_tutorial_no_hamiltonian, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (DeprecatedGraphView) getView().findViewById(R.id.fullscreen_content);

        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnFirstGlobalLayoutListener(contentView) {
            @Override
            protected void onFirstGlobalLayout() {
                // Loading here, after layout, means setGraph and circlizeVertices work on a view
                // that already has its size.
                graph = Graph.fromAsset("tuturial_no_hamiltonian");
                contentView.setGraph(graph);
                contentView.circlizeVertices();
                nonHamiltonianButton = (NoHamiltonButton) getView().findViewById(R.id.not_hamiltonian_button);

                nonHamiltonianButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "ON_OK_NICE" is the tag onResume searches for, so a restored dialog gets
                        // okListener again.
                        SimpleDialog.showDialog(getChildFragmentManager(),
                                getActivity().getString(R.string.pressed_no_hamitonian_in_tutorial),
                                "ON_OK_NICE", okListener);
                    }
                });
            }
        });

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Relies on the first layout callback having already assigned
                // nonHamiltonianButton. Returning true marks the long press as handled, so no
                // click follows it.
                nonHamiltonianButton.show();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looks for a dialog shown by an earlier instance of this fragment and gives it this
        // instance's okListener.
        SimpleDialog dialog = (SimpleDialog) getChildFragmentManager().findFragmentByTag("ON_OK_NICE");
        if (dialog != null){
            dialog.setOnOkClickListener(okListener);
        }
    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // commit() writes the preference synchronously, before showAd and proceed run. The
            // cast requires the host to be FullscreenActivity.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("first_time", false).commit();
            ((FullscreenActivity) getActivity()).showAd();
            ((FullscreenActivity) getActivity()).proceed();
        }
    };
}
