/*
 * Implements a two-tap mirror move. The first released vertex becomes the basis of the vertex
 * order, and the second marks the end of a segment. The run from index 0 to that end pulses until
 * the user confirms with the OK button. Confirming logs the mirror, plays a mirror animation over
 * that segment, then switches the game back to Hamilton mode and checks for a Hamiltonian cycle.
 * The state field gates both the looping pulse and the OK handler, and setState keeps the OK
 * button in step with it.
 */
package oron3.hamilton.gameplay;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.ArrayList;

import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;
import oron3.hamilton.util.animation.MirrorAnimation;
import oron3.hamilton.util.animation.VertexBackToNoramlAnimation;
import oron3.hamilton.util.animation.VertexTouchAnimation;

public class MirrorMode extends GameMode implements View.OnClickListener {

    private static final int CHOOSE_START = 0;
    private static final int CHOOSE_END = 1;
    private static final int APPROVE = 2;
    /**
     * Selected vertices in tap order; release handling keeps at most two entries and no
     * duplicates.
     */
    public ArrayList<Graph.Vertex> vertices = new ArrayList<Graph.Vertex>();
    private int state = CHOOSE_START;
    private int vertexSelectedColor;
    private Graph.Vertex basis;
    private Graph.Vertex closing;

    public MirrorMode(GamePlay gamePlay) {
        super(gamePlay);
    }

    @Override
    protected void initColors(Resources res) {
        super.initColors(res);
        vertexSelectedColor = res.getColor(R.color.vertex_inside_touch);
    }

    @Override
    public void onVertexMoves(Graph.Vertex vertex, int from, int to) {

    }

    @Override
    public void onClick(Graph.Vertex vertex) {

    }

    @Override
    public void onDoubleTap(Graph.Vertex vertex) {

    }

    @Override
    public boolean onVertexPressed(Graph.Vertex vertex) {
        startVertexTouchAnimation(vertex);


        return false;
    }

    @Override
    public void onVertexReleased(Graph.Vertex vertex) {
        // A release after both vertices are chosen starts a new selection, with the released
        // vertex as its start. Re-releasing a chosen vertex adds nothing, so with one chosen it
        // just sets the same basis again.
        if (vertices.size() == 2) {
            //region todo: handle reset with any click
            vertices.clear();
            vertices.add(vertex);
            //endregion
        } else if (!vertices.contains(vertex)) {
            vertices.add(vertex);
        }

        if (vertices.size() == 1) {
            resetVerticesColor();
            vertices.get(0).setColor(vertexSelectedColor, vertexBoundsColor);
            // Setting the basis rebuilds the stored order around this vertex; the segment later
            // pulsed and mirrored is measured from index 0 of that order.
            perm.setBasis(vertex);
            basis = vertex;
            // Going through setState also hides the OK button whenever the state is not APPROVE.
            setState(CHOOSE_END);
        } else if (vertices.size() == 0) {
            resetVerticesColor();
            setState(CHOOSE_START);
        } else if (vertices.size() == 2) {
            setState(APPROVE);
            startMirrorAnimation(vertex);
            closing = vertex;
        }

        graphView.invalidate();
    }

    private void startMirrorAnimation(Graph.Vertex vertex) {
        int end = perm.indexOf(vertex);
        final AnimationSet animationSet = new AnimationSet(true);
        Graph.Vertex vert;
        VertexTouchAnimation anim;
        for (int i = 0; i <= end; i++) {
            vert = perm.get(i);
            vert.setColor(vertexSelectedColor, vertexBoundsColor);
            anim = new VertexTouchAnimation(graphView, vert);

            // Offsets spread the pulses over 500 ms across the segment: with end 4, the vertex at
            // index 2 starts at 250 ms.
            anim.setStartOffset((long)((i /(double) end ) * 500));

            animationSet.addAnimation(anim);
        }
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts the whole set when it ends, so the pulse loops for as long as the mode
                // waits for approval and the view is still attached.
                if (state == APPROVE && graphView != null) {
                    graphView.startAnimation(animationSet);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        graphView.startAnimation(animationSet);
    }

    public void setState(int state) {
        this.state = state;

        if (state == APPROVE) {
            graphView.showOk(this);

        } else {
            graphView.hideOk();
        }
    }

    @Override
    public void onClick(View view) {
        if (state == APPROVE) {
            // The end index is read again at confirmation, from the current order, and the same
            // value goes to the log and to the animation.
            final int end = perm.indexOf(closing);
            final Animation anim = new MirrorAnimation(perm.getCurr(), end, graphView);

            gamePlay.movesLogger.logMirror(gamePlay.currentGraphId(), basis.getId(), end);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    gamePlay.setMode(gamePlay.hamiltonMode);
                    fireCheckHamiltonian();
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            graphView.startAnimation(anim);
        }
    }

    @Override
    public void onDisconnect(GraphView graphView) {
        AnimationSet set = new AnimationSet(true);
        Graph.Vertex vertex;
        // Every vertex from index 0 up to the end vertex, if one was chosen, is animated back to
        // normal. The field view is used, and the super call comes last.
        int end = closing == null ? -1 : perm.indexOf(closing);
        for (int i = 0; i <= end; ++i) {
            vertex = perm.get(i);
            vertex.setColor(vertexSelectedColor, vertexBoundsColor);
            set.addAnimation(new VertexBackToNoramlAnimation(this.graphView, vertex));
        }
        this.graphView.startAnimation(set);
        this.graphView.hideOk();
        // The selection ends with the mode, so the next time starts from a new start vertex.
        vertices.clear();

        super.onDisconnect(graphView);
    }
}
