/*
 * Base for the game's interaction modes. It holds the graph, the colors read from app resources
 * and the connected view, and it supplies shared animations that arrange the vertices in a circle.
 * GamePlay forwards view events to the active mode. setGraph must run before onSizeChanged and the
 * color-reset helpers, because they dereference g. onConnect must supply graphView before any
 * animation starts, because onDisconnect sets it to null.
 */
package oron3.hamilton.gameplay;

import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.List;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphTheory.Graph.Vertex;
import oron3.hamilton.graphview.GraphView;
import oron3.hamilton.util.animation.CirclizeVerticesAnimation;
import oron3.hamilton.util.animation.VertexTouchAnimation;

public abstract class GameMode implements GraphView.GraphViewListener{

    public int vertexInsideColor;
    public int vertexBoundsColor;
    public int edgeRegularColor;
    public int edgeHamiltonianColor;
    protected final GamePlay gamePlay;
    protected final PermutationHandler perm;
    protected GraphView graphView;

    /**
     * Colors are read here, before any setGraph call, because setGraph paints the graph with them.
     */
    public GameMode(GamePlay g){
        gamePlay = g;
        perm = PermutationHandler.getInstance();
        Resources res = HamiltonApp.app.getResources();
        initColors(res);
    }

    protected void initColors(Resources res){
        vertexInsideColor = res.getColor(R.color.vertex_inside);
        vertexBoundsColor = res.getColor(R.color.vertex_bounds);
        edgeRegularColor = res.getColor(R.color.edge);
        edgeHamiltonianColor = res.getColor(R.color.edge_hamiltonian);
    }

    /**
     * Center of the view, recomputed on every size change.
     */
    protected int originX;
    protected int originY;
    protected Graph g;

    /**
     * Also hands the graph to the shared PermutationHandler singleton, so whichever mode calls
     * setGraph last decides the graph it holds. Any earlier vertex and edge colors are overwritten
     * with the defaults.
     */
    public void setGraph(Graph g){
        this.g = g;
        perm.setGraph(g);
        g.setVerticesColor(vertexInsideColor,vertexBoundsColor);
        g.setEdgesColor(edgeRegularColor);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        originX = w / 2;
        originY = h / 2;
        // checkHamiltonian can end the level as a side effect. hasBeenCirclized lives on the
        // graph, so when GamePlay forwards a size change to both modes, only the first runs the
        // check and starts the animation, and a later size change ends no level again.
        if (!g.hasBeenCirclized && !gamePlay.checkHamiltonian()) {
            circlizeAnimation();
        }
        g.hasBeenCirclized = true;
    }


    public void resetEdgesColor(){
        g.setEdgesColor(edgeRegularColor);
    }

    /**
     * Wraps a CirclizeVerticesAnimation and passes skip on unchanged. When the animation ends, it
     * runs the optional callback and then redraws the view, but only if a view is still connected;
     * a mode disconnected mid-animation gets no redraw.
     */
    public AnimationSet createCirclizeAnimation(final Runnable onAnimationEnd, List<Vertex> vertices, Vertex skip){
            CirclizeVerticesAnimation animation = new CirclizeVerticesAnimation(graphView,vertices,skip);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAnimationEnd != null) onAnimationEnd.run();
                if(graphView!=null) graphView.invalidate();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    public void circlizeAnimation() {
        // Uses the graph's sorted vertex order, the same order checkHamiltonian walks, and skips
        // no vertex.
        graphView.startAnimation(createCirclizeAnimation(null,g.getVerticesSorted(),null));
    }

    protected void circlizeAnimation(Vertex skip) {
        graphView.startAnimation(createCirclizeAnimation(null,g.getVerticesSorted(),skip));
    }

    protected AnimationSet createCirclizeAnimation(Runnable onAnimationEnd, Vertex skip) {
        return createCirclizeAnimation(onAnimationEnd,g.getVerticesSorted(),skip);
    }

    protected void resetVerticesColor() {
        g.setVerticesColor(vertexInsideColor, vertexBoundsColor);
    }

    @Override
    public void onConnect(GraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void onDisconnect(GraphView graphView) {
        this.graphView = null;
    }

    /**
     * The result is ignored; a successful check ends the level inside GamePlay as a side effect.
     */
    protected void fireCheckHamiltonian() {
        gamePlay.checkHamiltonian();
    }

    /**
     * Needs a connected view, since graphView is null after onDisconnect.
     */
    protected void startVertexTouchAnimation(Vertex v) {
        graphView.startAnimation(new VertexTouchAnimation(graphView, v));
    }
}
