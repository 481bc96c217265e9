/*
 * Tutorial step showing the same five-vertex cycle, reordered by two swaps. The graph is set at
 * once, and the vertices are put on a circle from the onFirstGlobalLayout hook of
 * OnFirstGlobalLayoutListener. As soon as the graph view calls onHamiltonFound, the screen is
 * replaced by TutorialMirrorMove with no dialog in between.
 */
package oron3.hamilton.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.OnFirstGlobalLayoutListener;
import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;

public class TutorialFindHamilton extends Fragment {
    private String mParam1;
    private String mParam2;
    private DeprecatedGraphView contentView;

    public TutorialFindHamilton() {
        // Required empty public constructor
    }

    public static TutorialFindHamilton newInstance() {
        TutorialFindHamilton fragment = new TutorialFindHamilton();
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
        return inflater.inflate(R.layout.fragment_tutorial_find_hamilton, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (DeprecatedGraphView) getView().findViewById(R.id.fullscreen_content);
        Graph graph = new Graph(5);

        // Edge i runs to (i + 1) % 5, so the last edge links vertex 4 back to 0.
        for (int i = 0; i < 5; i++) {
            graph.addEdge(graph.getVertices().get(i), graph.getVertices().get((i + 1) % 5));
        }
        // Same calls, in the same order, as in GameExample2Fragment: 2 with 4, then 1 with 3.
        graph.swap(2, 4);
        graph.swap(1, 3);


        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();

        contentView.setGraph(graph);
        // Circling the vertices waits for layout because the view's size is not known before it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnFirstGlobalLayoutListener(contentView) {
            @Override
            protected void onFirstGlobalLayout() {
                contentView.circlizeVertices();
            }
        });

        contentView.setHamiltonListener(new DeprecatedGraphView.HamiltonListener() {
            @Override
            public void onHamiltonFound() {
                // Replaces the fragment in fullscreen_content directly. No back stack entry is
                // added.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fullscreen_content, TutorialMirrorMove.newInstance()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
