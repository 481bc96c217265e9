/*
 * First tutorial game screen. It draws a plain five-vertex cycle, grows the tizer1 view in, and
 * arranges the vertices on a circle after the graph view's first layout. A pulsing next view leads
 * on to GameExample2Fragment by replacing this fragment in the activity's fullscreen_content
 * container.
 */
package oron3.hamilton.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;

public class GameExampleFragment extends Fragment {
    private String mParam1;
    private String mParam2;
    private DeprecatedGraphView contentView;

    public GameExampleFragment() {
        // Required empty public constructor
    }

    public static GameExampleFragment newInstance() {
        GameExampleFragment fragment = new GameExampleFragment();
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
        return inflater.inflate(R.layout.fragment_welcome2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (DeprecatedGraphView) getView().findViewById(R.id.fullscreen_content);
        Graph graph = new Graph(5);

        // Joins vertex i to (i + 1) % 5; at i = 4 that is vertex 0, closing the cycle 0-1-2-3-4-0.
        for (int i = 0; i < 5; i++) {
            graph.addEdge(graph.getVertices().get(i), graph.getVertices().get((i + 1) % 5));
        }


        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();

        contentView.setGraph(graph);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before circlizeVertices so the vertices are placed on the first layout
                // pass only, after the view has been measured.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentView.circlizeVertices();
            }
        });
        // Scales from 0.9 to 1 on both axes around the view's top-left corner, the default pivot.
        // With REVERSE and INFINITE repeats it grows for 2000 ms, shrinks for 2000 ms, and keeps
        // alternating.
        ScaleAnimation scale =new ScaleAnimation(.9f, 1f, .9f, 1f);
        scale.setDuration(2000);
        scale.setRepeatCount(ScaleAnimation.INFINITE);
        scale.setRepeatMode(ScaleAnimation.REVERSE);
        View next = getView().findViewById(R.id.next);
        next.startAnimation(scale);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's fragment manager with no addToBackStack, so this screen is
                // replaced outright and not kept for Back.
                getActivity().getSupportFragmentManager().beginTransaction().replace(
                        R.id.fullscreen_content, GameExample2Fragment.newInstance()
                ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
