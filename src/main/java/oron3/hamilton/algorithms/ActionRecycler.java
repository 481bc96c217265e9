/*
 * Keeps two stacks of reversible actions: history holds performed ones with the most recent first,
 * and future holds undone ones with the next to redo first. perform pushes an action onto future
 * and at once redoes it, so every action first runs through redoAction. undoAction and redoAction
 * each move one action between the stacks, run it, then call refresh. The nested classes wrap
 * graph edits and vertex moves, and the larger removals are built from smaller ones so that undo
 * replays their steps in reverse.
 */
package oron3.hamilton.algorithms;

import java.util.ArrayList;
import java.util.LinkedList;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

public class ActionRecycler {

    private final LinkedList<Recycable> history = new LinkedList<>();
    private final LinkedList<Recycable> future = new LinkedList<>();

    /**
     * Older undone actions stay in future below the new one and remain redoable unless
     * cleanUpRedoables is called.
     */
    public void perform(Recycable recycable){
        future.addFirst(recycable);
        redoAction();
    }

    public void cleanUpRedoables(){
        future.clear();
    }

    public void cleanUpUndoables(){
        history.clear();
    }

    public void redoAction(){
        if(future.isEmpty()) return;
        // The action is moved before it runs, so history.getFirst() is the one just taken; an
        // empty future makes this a no-op.
        history.addFirst(future.removeFirst());
        history.getFirst().redo();
        refresh();
    }

    /**
     * Undo most recent recyclable
     */
    public void undoAction(){
        if(history.isEmpty()) return;
        future.addFirst(history.removeFirst());
        future.getFirst().undo();
        refresh();
    }

    /**
     * Each step goes through undoAction, so refresh runs once per undone action.
     */
    public void undoAll(){
        while(!history.isEmpty()) undoAction();
    }

    public void redoAll(){
        while(!future.isEmpty()) redoAction();
    }

    /**
     * Hook called after every single redo or undo; it does nothing here and subclasses can
     * override it.
     */
    public void refresh(){}

    public static class EdgeAddition implements Recycable{

        private final Edge e;
        private final Graph g;

        public EdgeAddition(Graph g, Edge e) {
            this.e = e;
            this.g = g;
        }

        @Override public void redo() {
            g.addEdge(e);
        }

        @Override public void undo() {
            g.removeEdge(e);
        }
    }

    public static class EdgeRemoval implements Recycable{

        private final Edge e;
        private final Graph g;

        public EdgeRemoval(Graph g,Edge e) {
            this.e = e;
            this.g = g;
        }

        /**
         * The edge is re-added only when g.isValidEdge accepts it.
         */
        @Override public void undo() {
            if(g.isValidEdge(e)) g.addEdge(e);
        }

        @Override public void redo() {
            g.removeEdge(e);
        }
    }

    public static class VerticesSetRemoval implements Recycable{

        /**
         * One VertexRemoval per given vertex, each built in the constructor, so each records that
         * vertex's edges as they were at construction.
         */
        private final VertexRemoval[] vertices;

        public VerticesSetRemoval(Graph graph, Vertex[] vertices) {
            this.vertices = new VertexRemoval[vertices.length];
            for(int i = 0; i < vertices.length; i ++){
                this.vertices[i] = new VertexRemoval(graph, vertices[i]);
            }
        }

        @Override public void undo() {
            for(int i = 0; i < vertices.length; i++){
                vertices[i].undo();
            }
        }

        @Override public void redo() {
            for(int i = 0; i < vertices.length; i++){
                vertices[i].redo();
            }
        }
    }

    public static class VertexRemoval implements Recycable{

        private final Vertex v;
        private final int deg;
        private final EdgeRemoval[] edges;
        private final Graph g;

        /**
         * deg and the EdgeRemoval list are fixed here, so only the edges v had at construction are
         * removed by redo and restored by undo.
         */
        public VertexRemoval(Graph g, Vertex v) {
            this.v = v;
            this.deg = v.getEdges().size();
            this.edges = new EdgeRemoval[deg];
            this.g = g;
            for(int i = 0; i < deg; i++){
                edges[i] = new EdgeRemoval(g, v.getEdge(i));
            }
        }

        /**
         * The vertex goes back into the graph before its edges are re-added, which is the reverse
         * of redo's order.
         */
        @Override public void undo() {
            g.addVertex(v);
            for(int i = 0; i < deg; i++){
                edges[i].undo();
            }
        }

        /**
         * Edges are removed first and the vertex last.
         */
        @Override public void redo() {
            for(int i = 0; i < deg; i++){
                edges[i].redo();
            }
            g.removeVertex(v);
        }
    }
	
	/**
	 * An inner, non-static class, so creating it needs an enclosing ActionRecycler instance.
	 */
	public class SetMovement implements Recycable {

        private final VertexMovement[] set;

        public SetMovement(ArrayList<Vertex> list) {
            set = new VertexMovement[list.size()];
            for(int i = 0; i < list.size(); i++){
                set[i] = new VertexMovement(list.get(i));
            }
        }

        @Override public void redo() {
            for(int i = 0; i < set.length; i++){
                set[i].redo();
            }
        }

        @Override public void undo() {
            for(int i = 0; i < set.length; i++){
                set[i].undo();
            }
        }
    }

    
    /**
     * Records a vertex move so it can be reverted and replayed; perform must be called before the
     * vertex is moved. Example: vertex at (10,20), perform stores x0,y0 = (10,20) without moving
     * it; it is then dragged to (50,60); undo stores x,y = (50,60) and puts it back at (10,20);
     * redo stores (10,20) again and moves it to (50,60).
     */
    public class VertexMovement implements Recycable {

        private final Vertex v;
        private int x0;
        private int y0;
        private int x;
        private int y;
        private boolean firstTime = true;

        public VertexMovement(Vertex v) {
            this.v = v;
        }

        @Override public void redo() {
            x0 = v.getX();
            y0 = v.getY();
            if (!firstTime) {
                v.setLocation(x, y);
            }
        }

        @Override public void undo() {
            x = v.getX();
            y = v.getY();
            v.setLocation(x0, y0);
            firstTime = false;
        }
    }
}
