package oron3.hamilton.algorithms;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedList;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphTheory.Graph.Edge;
import oron3.hamilton.graphTheory.Graph.Vertex;

/**
 * Backtracking search for a Hamiltonian cycle that reports HAMILTONIAN or NOT_HAMILTONIAN through
 * onEvent.
 */
public abstract class HamiltonNP extends Algorithm{


	public static final String HAMILTONIAN = "HAMILTONIAN";
	public static final String NOT_HAMILTONIAN = "NOT_HAMILTONIAN";


	public HamiltonNP(Graph g){
		super(g);
		h = g;
	}

	/**
	 * Restores every vertex removed from h once the run finishes.
	 */
	@Override
	public void onFinally(){
		ar.undoAll();
	}


    /*
    * The Circle
    * */
	private LinkedList<Vertex> c;

	/*
	* All the vertices that are Not in the circle yet.
	* */
	private ArrayList<Vertex> rest;
	private Graph h;
	private Vertex v0;
	private int n;
	private ActionRecycler ar;


	@Override
	public void onRun() throws StoppedException {
		c = new LinkedList<>();
		rest = new ArrayList<>(g.getVertices());
		n = g.getN();
		// The search deletes visited vertices from this copy, while g keeps its vertices and shows
		// the colors. ar records each removal so it can be undone.
		h = new Graph(g);
		ar = new ActionRecycler();
		// A vertex on a Hamiltonian cycle needs two cycle edges. If even the minimum degree is
		// below 2, no cycle exists.
		v0 = h.minDegV();
		if(v0.getDeg()<2){
			onEvent(NOT_HAMILTONIAN);
			return;
		}
		findHemiltonCircle(v0);
		// Reached only when every branch returned without throwing StoppedException.
		onEvent(NOT_HAMILTONIAN);
	}


	/*
	* Recursive backtracking search that extends the circle from the given vertex.
	* */
	private void findHemiltonCircle(Vertex curr) throws StoppedException {
		// Copied before updateCircle removes curr from h, so the loop below iterates a fixed list.
		ArrayList<Vertex> neighbors = new ArrayList<>(curr.getNeighbors());

		if (!updateCircle(curr, neighbors)) return;

		for (int i = 0; i < neighbors.size(); ++i){
			findHemiltonCircle(neighbors.get(i));
		}
		markMovementBackward();
	}

	private boolean updateCircle(Vertex curr, ArrayList<Vertex> neighbors) throws StoppedException {
		markMovementForward(curr);
		if(found()) {
			onEvent(HAMILTONIAN);
			markMovementForward(curr);
			throw new StoppedException();
		}
		for(int i=0;i<neighbors.size();++i){
			// A neighbor left with degree 0 in h can be entered but never left. Unless it is the
			// last missing vertex (c.size() == n-1), this branch cannot close a cycle, so it is
			// undone.
			if(neighbors.get(i).getDeg()==0 && c.size()<n-1){
				blink(neighbors.get(i));
				markMovementBackward();
				return false;
			}
		}
		return true;
	}


	private void blink(Vertex curr) throws StoppedException {
		for(int i=0;i<6;++i){
			tick(0);
		}


	}



	/*
	* Mark the beginning of the correct movement backward,
	* remove the last vertex from the circle and let's the recursion go up.
	* */
	private void markMovementBackward() throws StoppedException {
		// The newest vertex is at the head of c. Removing it and blackening its edge to the new
		// head, if any is left, reverses markMovementForward.
		Vertex v=c.removeFirst();
		rest.add(v);
		Edge edge = c.isEmpty() ? null : g.getEdge(c.getFirst(), v);
		if(edge!=null) edge.setColor(Color.BLACK);
		showCircle();
		tick(0);
		ar.undoAction();
		ar.cleanUpRedoables();
	}

	public void showCircle(){}

	/**
	 * vH belongs to h, but the circle stores the g vertex with the same id so colors show on g.
	 */
	private void markMovementForward(Vertex vH) throws StoppedException {
		Vertex vG = g.getVertex(vH.getId());
		if(c.peekFirst()!=null) {
			Edge e = g.getEdge(c.getFirst(), vG);
			if (e != null) e.setColor(Color.RED);
		}
		c.addFirst(vG);
		rest.remove(vG);
		ar.perform(new ActionRecycler.VertexRemoval(h,vH));
		showCircle();
		tick(0);
	}


    /*
    * @return True return true iff there is a cycle containing all Vertices.
    * */
	private boolean found() {
		if(c.size()<n) return false;
		Vertex first = c.getFirst();
		Vertex last = c.getLast();
		if(first.connectedTo(last)) c.addFirst(last);
		return first.connectedTo(last);
	}


	/**
	 * Restores every vertex removed from h when the run is stopped.
	 */
	@Override
	public void onStopped(){
		ar.undoAll();
	}

}
