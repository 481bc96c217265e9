package oron3.hamilton.manipulations;

import java.util.ArrayList;
import java.util.List;

import oron3.hamilton.graphTheory.Graph;

/**
 * An order of vertices. Two permutations are equal when they hold the same ids in the same order.
 */
public class VertexPermutation {
    private final ArrayList<Graph.Vertex> vertices;

    public VertexPermutation(List<Graph.Vertex> vertices) {
        this.vertices = new ArrayList<Graph.Vertex>(vertices);
    }

    public Graph.Vertex get(int i) {
        return vertices.get(i);
    }

    /**
     * Position of the vertex with this id, or -1.
     */
    public int indexOf(int vertexId) {
        for (int i = 0; i < vertices.size(); i++) {
            if (vertices.get(i).getId() == vertexId) return i;
        }
        return -1;
    }

    public int indexOf(Graph.Vertex vertex) {
        return indexOf(vertex.getId());
    }

    public List<Graph.Vertex> asList() {
        return vertices;
    }

    @Override
    public boolean equals(Object o) {
        // Vertex equality is by id.
        return o instanceof VertexPermutation && vertices.equals(((VertexPermutation) o).vertices);
    }

    @Override
    public int hashCode() {
        return vertices.hashCode();
    }

    @Override
    public String toString() {
        return vertices.toString();
    }
}
