/*
 * Holds the app-wide vertex order for the current graph and persists it as a JSON array of vertex
 * ids. setGraph must be called first: it stores the graph and creates the preference, registering
 * this object as the Gson adapter so that reading resolves ids back to vertices of that graph.
 * setBasis and hasPermutationChanged both rebuild the current order from the sorted vertex list
 * shifted by the basis index. getCurr, indexOf, get and apply all act on whatever order was last
 * built.
 */
package oron3.hamilton.gameplay;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.manipulations.VertexPermutation;
import oron3.hamilton.util.ArrayBuilder;
import oron3.hamilton.utils.prefs.GsonPreference;

public class PermutationHandler implements
        JsonDeserializer<VertexPermutation>,
        JsonSerializer<VertexPermutation> {

    /**
     * Single shared instance, created eagerly; its graph and preference stay null until setGraph
     * runs.
     */
    private static PermutationHandler instance = new PermutationHandler("permutation");
    public GsonPreference<VertexPermutation> permutation;
    private VertexPermutation basisPerm;
    private VertexPermutation currPerm;
    private int originY;
    private int originX;
    private Graph g;
    private Graph.Vertex basis;

    private PermutationHandler(String key) {
    }

    public static PermutationHandler getInstance() {
        return instance;
    }

    public void setGraph(Graph g) {
        this.g = g;

        permutation = new GsonPreference<VertexPermutation>(
                "permutation",
                VertexPermutation.class,
                new GsonBuilder()
                        .registerTypeAdapter(VertexPermutation.class, this)
                        .create()
        );
    }

    public boolean hasPermutationChanged(VertexPermutation perm) {
        // Side effect: the current order is rebuilt here, so callers read getCurr after this call
        // to get the order that was compared.
        currPerm = createNew();

        return !currPerm.equals(perm);
    }

    public VertexPermutation getCurr() {
        return currPerm;
    }

    public void apply() {
        permutation.set(currPerm);
    }

    public VertexPermutation setBasis(Graph.Vertex vertex) {
        basis = vertex;

        currPerm = createNew();
        basisPerm = currPerm;

        // The basis order is persisted at once, before any move is made.
        permutation.set(basisPerm);

        return basisPerm;
    }

    private VertexPermutation createNew() {
        List<Graph.Vertex> vertices = g.getVerticesSorted();
        int idx = vertices.indexOf(basis);

        List<Graph.Vertex> newperm = new ArrayList<Graph.Vertex>(vertices);
        // Only the copy is shifted, so the graph's sorted list is left as it was.
        ArrayBuilder.shiftLeft(newperm, idx);

        return new VertexPermutation(newperm);
    }

    public int indexOf(Graph.Vertex vertex) {
        return currPerm.indexOf(vertex.getId());
    }

    public Graph.Vertex get(int i) {
        return currPerm.get(i);
    }

    @Override
    public VertexPermutation deserialize(
            JsonElement jsonElement,
            Type type,
            JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        Iterator<JsonElement> it = jsonElement.getAsJsonArray().iterator();
        ArrayList<Graph.Vertex> list = new ArrayList<Graph.Vertex>();
        while (it.hasNext()) {
            int id = it.next().getAsInt();
            // Each stored id is resolved against the graph given to setGraph.
            list.add(g.getVertex(id));
        }

        return new VertexPermutation(list);
    }

    @Override
    public JsonElement serialize(
            VertexPermutation vertexPermutation,
            Type type,
            JsonSerializationContext jsonSerializationContext
    ) {
        List<Graph.Vertex> list = vertexPermutation.asList();
        JsonArray array = new JsonArray();

        for (Graph.Vertex vertex : list) {
            array.add(new JsonPrimitive(vertex.getId()));
        }

        return array;
    }
}
