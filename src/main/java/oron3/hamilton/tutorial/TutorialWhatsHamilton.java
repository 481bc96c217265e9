/*
 * Opening tutorial screen. It draws a plain five-vertex cycle, grows the tizer1 view in, and
 * places the vertices on a circle from the graph view's first layout hook. A next view pulses
 * continuously. When clicked, it replaces this fragment in fullscreen_content with
 * TutorialFindHamilton, which shows the same cycle after two vertex swaps.
 */
package oron3.hamilton.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import oron3.hamilton.DeprecatedGraphView;
import oron3.hamilton.OnFirstGlobalLayoutListener;
import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;

public class TutorialWhatsHamilton extends Fragment {
    private String mParam1;
    private String mParam2;
    private DeprecatedGraphView contentView;

    public TutorialWhatsHamilton() {
        // Required empty public constructor
    }

    public static TutorialWhatsHamilton newInstance() {
        TutorialWhatsHamilton fragment = new TutorialWhatsHamilton();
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
        return inflater.inflate(R.layout.fragment_tutorial_whats_hamilton, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (DeprecatedGraphView) getView().findViewById(R.id.fullscreen_content);
        Graph graph = new Graph(5);

        // Edge i goes to (i + 1) % 5, giving 0-1, 1-2, 2-3, 3-4 and 4-0.
        for (int i = 0; i < 5; i++) {
            graph.addEdge(graph.getVertices().get(i), graph.getVertices().get((i + 1) % 5));
        }


        // Scales tizer1 to 1 over 3000 ms, fast at first because of the decelerate factor 5.
        getView().findViewById(R.id.tizer1).animate().
                scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator(5f)).setDuration(3000).start();

        contentView.setGraph(graph);
        // Circling waits for layout so the view's size is known; setGraph above runs before it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new OnFirstGlobalLayoutListener(contentView) {
            @Override
            protected void onFirstGlobalLayout() {
                contentView.circlizeVertices();
            }
        });
        // The pivot defaults to the top-left corner. The view grows from 0.9 to 1 in 2000 ms, then
        // REVERSE shrinks it back, repeating without end.
        ScaleAnimation scale =new ScaleAnimation(.9f, 1f, .9f, 1f);
        scale.setDuration(2000);
        scale.setRepeatCount(ScaleAnimation.INFINITE);
        scale.setRepeatMode(ScaleAnimation.REVERSE);
        View next = getView().findViewById(R.id.next);
        next.startAnimation(scale);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No back stack entry is added, so this screen is removed rather than kept for
                // Back.
                getActivity().getSupportFragmentManager().beginTransaction().replace(
                        R.id.fullscreen_content, TutorialFindHamilton.newInstance()
                ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
