/*
 * Drives the free-rotation mode: pressing a vertex fixes it as the basis of the vertex order and
 * highlights its edges, and each drag move re-circles the graph when the order has changed.
 * Release logs and persists a changed order, then animates back to a circle and checks for a
 * Hamiltonian cycle. The press handler must run first, since move and release compare against the
 * permutations it stores.
 */
package oron3.hamilton.gameplay;

import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationSet;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.manipulations.VertexPermutation;
import oron3.hamilton.util.animation.VertexBackToNoramlAnimation;

public class HamiltonMode extends GameMode {
    private int edgePressedColor;
    private int edgeRegularColor;
    private int edgeHamiltonianColor;
    private Graph.Vertex pressed;
    private VertexPermutation permOnPress;
    /**
     * Order seen at the last move event, so re-circling runs only when the order differs from the
     * previous move rather than on every event.
     */
    private VertexPermutation lastPerm;

    public HamiltonMode(GamePlay gamePlay) {
        super(gamePlay);

        Resources res = HamiltonApp.app.getResources();
        edgePressedColor = res.getColor(R.color.edge_pressed);
        edgeRegularColor = res.getColor(R.color.edge);
        edgeHamiltonianColor = res.getColor(R.color.edge_hamiltonian);
    }

    @Override
    public boolean onVertexPressed(Graph.Vertex vertex) {
        pressed = vertex;
        permOnPress = perm.setBasis(pressed);
        lastPerm = permOnPress;
        vertex.setEdgesColor(edgePressedColor);
        startVertexTouchAnimation(vertex);

        return true;
    }

    @Override
    public void onVertexReleased(final Graph.Vertex vertex) {
        // TODO: stop only permutation moves
        graphView.clearAnimation();
        vertex.setEdgesColor(edgeRegularColor);

        // Only a changed order is logged and persisted. The logged offset is the press-time index
        // of the vertex that is now second, minus one: if it sat at index 3 when pressed, 2 is
        // logged.
        if (perm.hasPermutationChanged(permOnPress))  {
            VertexPermutation curr = perm.getCurr();
            gamePlay.movesLogger.logMovement(
                    gamePlay.currentGraphId(), vertex.getId(),
                    permOnPress.indexOf(curr.get(1)) - 1
            );
            Log.d("PERM", "from " + permOnPress + " to " + perm.getCurr());
            perm.apply();
        }
        pressed = null;

        AnimationSet animSet = createCirclizeAnimation(new Runnable() {
            @Override
            public void run() {
                fireCheckHamiltonian();
            }
        }, pressed);
        animSet.addAnimation(new VertexBackToNoramlAnimation(graphView, vertex));
        graphView.startAnimation(animSet);

    }

    @Override
    public void onVertexMoves(Graph.Vertex vertex, int from, int to) {
        if (perm.hasPermutationChanged(lastPerm)) {
            lastPerm = perm.getCurr();

            circlizeAnimation(pressed);
        }
    }

    @Override
    public void onClick(Graph.Vertex vertex) {

    }

    @Override
    public void onDoubleTap(Graph.Vertex vertex) {

    }
}
