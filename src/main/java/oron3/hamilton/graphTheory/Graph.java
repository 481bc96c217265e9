/*
 * Holds an undirected graph as a vertex list, an edge list and an adjacency matrix indexed by
 * vertex id, and makes it drawable: inner Vertex and Edge objects also carry screen position,
 * paint and weights for drawing on an Android Canvas and for hit-testing touch points. Random
 * graphs are built by giving each vertex in turn random partners until a degree is reached, and
 * the static variant then races two searches to decide whether a Hamiltonian circle exists. Graphs
 * round-trip through JSON holding a bit-packed, Base64-encoded edge matrix and, optionally, the
 * screen size and vertex positions. Vertex.setLocation reads the enclosing graph's w and h and
 * marks the angle-sorted vertex cache stale, so setSize must come before positions are set.
 * Vertices compare equal by id alone, which is how copies in different graphs are matched.
 */
package oron3.hamilton.graphTheory;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.algorithms.CircleExtending;
import oron3.hamilton.algorithms.HamiltonNP;
import oron3.hamilton.algorithms.ParallelExecutor;
import oron3.hamilton.algorithms.RestFirstHeuristic;
import oron3.hamilton.datatypes.GraphData;
import oron3.hamilton.util.service.Utils;

public class Graph {
    /**
     * Cache built by getVerticesSorted and reused until isDirty is set again.
     */
    protected ArrayList<Vertex> sortedVertices;
    /**
     * Count of vertices, kept in step by addVertex and removeVertex; loops such as minDegV read up
     * to n rather than the list size.
     */
    protected int n;
    /**
     * Screen size used to normalise vertex positions into an angle; when both are zero toJson
     * writes no layout.
     */
    private int w,h;
    private boolean locationChangesBurstStarted, isDirty = true;
    protected ArrayList<Vertex> vertices;
    protected ArrayList<Edge> edges;
    public boolean hasBeenCirclized;
    public int id;
    public boolean isHamiltonian;

    /**
     * Orders by each vertex's angle alpha, ascending, not by degree.
     */
    private Comparator<? super Vertex> degreeSorter = new Comparator<Vertex>() {
        @Override
        public int compare(Vertex lhs, Vertex rhs) {
            return Double.compare(lhs.alpha, rhs.alpha);
        }
    };


    /**
     * Indexed by vertex id. Each edge sets only the [u][v] cell in the order its endpoints were
     * given, so the matrix is not symmetric, and fromJson adds each stored edge once.
     */
    private boolean[][] edgeMatrix;

    /**
     * Allocates no lists or matrix; every other member that reads them needs them set first.
     */
    public Graph() {
    }

    /**
     * Vertex ids are 0..n-1 and each sits at the list index equal to its id, matching the n by n
     * matrix.
     */
    public Graph(int n) {
        this.vertices = new ArrayList<Vertex>();

        this.edges = new ArrayList<Edge>();
        edgeMatrix = new boolean[n][n];
        this.n = n;
        for ( int i=0;i<n;i++){
            vertices.add(i,new Vertex(i));
        }
    }

    /**
     * Deep copy: new vertices with the same ids and coordinates, and new edges between them, so
     * changes to the copy leave g untouched.
     */
    public Graph(Graph g) {
        this.vertices = new ArrayList<Vertex>();

        this.edges = new ArrayList<Edge>();
        this.n = g.n;
        edgeMatrix = new boolean[n][n];
        for (int i=0;i<n;i++){
            Vertex v = new Vertex(g.vertices.get(i));
            vertices.add(v);
        }
        for ( int i = 0; i < g.edges.size(); i++) {
            Edge e = g.edges.get(i);
            // Looks up copies by list index, so this relies on each vertex of g sitting at the
            // index equal to its id. Passing the copy of U first keeps each edge's u and v, and so
            // its matrix cell.
            final Vertex v1 = vertices.get(e.getV().getId());
            final Vertex v2 = vertices.get((e.getU().getId()));
            addEdge(v2, v1);
        }
    }


    
    /**
     * Collects the connected component containing start. A vertex reachable along two paths can be
     * queued twice, but the set keeps it once; the returned order follows the HashSet, not the
     * visit order.
     */
    public static List<Vertex> bfs(Vertex start){
        LinkedList<Vertex> q = new LinkedList<Vertex>();
        HashSet<Vertex> vertices = new HashSet<Vertex>();
        q.add(start);
        while (!q.isEmpty()){
            Vertex currentVertex = q.removeFirst();
            vertices.add(currentVertex);
            ArrayList<Vertex> currentVertexNghbrs = currentVertex.getNeighbors();
            // Safe to mutate because getNeighbors builds a fresh list each call; equality by id
            // lets removeAll drop visited vertices.
            currentVertexNghbrs.removeAll(vertices);
            q.addAll(currentVertexNghbrs);
        }
        return new ArrayList<Vertex>(vertices);
    }
    
    /**
     * Returns true when deleting the vertices in cv from g splits the rest into more components
     * than cv has vertices, which rules out a Hamiltonian circle in g. For example, removing one
     * cut vertex that leaves two components returns true.
     */
    public static boolean isRuiningComponent(List<Vertex> cv ,Graph g){

        if (cv.isEmpty()) return false;
        
        int edgesCounter = 0;
        // Works on a copy so g keeps its vertices and edges.
        Graph copy = new Graph(g);
        // Looks up each vertex in the copy by id, since cv holds vertices of g.
        for (Vertex cvi: cv) copy.removeVertex(copy.getVertex(cvi.getId()));
        

        // Each pass peels off one whole component with bfs, so the loop runs once per component.
        while (!copy.vertices.isEmpty()){
            List<Vertex> coc = bfs(copy.vertices.get(0));
            for(Vertex v: coc)
                copy.removeVertex(v);
            // True once at least cv.size()+1 components are found. For one removed vertex, the
            // second component is the first seen with the counter (1) at 1.
            if (edgesCounter >= cv.size()) return true;
            edgesCounter++;
        }
        return false;
    }
    
    /**
     * Strips every incident edge first, so neighbours' edge lists and the matrix no longer refer
     * to v; the edge order comes from getEdge's random pick and does not matter here.
     */
    public void removeVertex(Vertex v){
        n--;
        while (v.hasNeighbors()){
            removeEdge(v.getEdge());
        }
        vertices.remove(v);
    }

    public void setSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    /**
     * Visits vertices in list order, pairing each one still below requiredDegree with random
     * candidates. A candidate at exactly requiredDegree is still accepted, so partners can end one
     * above it; any picked candidate already above it is dropped from the pool. addEdge refuses
     * repeats and self-loops, so attempts can add nothing.
     */
    public static Graph randomGraph(int n, int requiredDegree){
        Graph g = new Graph(n);
        final ArrayList<Vertex> vertices  = g.vertices;
        @SuppressWarnings("unchecked") ArrayList<Vertex> candidates = (ArrayList<Vertex>) vertices.clone();
        Vertex currentVertex;
        // Caps attempts across all vertices together, so the loop ends even when the degree cannot
        // be reached; once 12345 attempts are used, later vertices get no new edges.
        int bound = 12345;
        int counter = 0;
        for ( int i=0;i<n;i++) {
            while (vertices.get(i).getDeg() < requiredDegree && counter++ < bound){
                do {
                    double index = Math.random() * (candidates.size());
                    currentVertex = candidates.get((int) (index));
                    if (currentVertex.getDeg() > requiredDegree)
                        candidates.remove(currentVertex);
                } while (currentVertex.getDeg() > requiredDegree);
                g.addEdge(vertices.get(i), currentVertex);
            }
            // A finished vertex leaves the pool, so later vertices cannot push its degree further.
            candidates.remove(vertices.get(i));
        }
        return g;
    }

    public static Graph randomGraph() {
        final Random random = new Random();
        // n is 3 to 29.
        final int n = random.nextInt(27) + 3;
        
        // For n = 10, (10 - 3) / 2 = 3, randDeg is 0 to 2 and requiredDegree 3 to 5. For n = 3 the
        // required degree 3 exceeds the 2 possible neighbours, so filling runs until the shared
        // attempt bound is reached.
        final int rDegreeByN = (n -3)  / 2;
        final int randDeg = (rDegreeByN > 0? random.nextInt(rDegreeByN): 0);
        final int requiredDegree = randDeg + 3;
        Graph g = new Graph(n);
        final ArrayList<Vertex> vertices  = g.vertices;
        @SuppressWarnings("unchecked") ArrayList<Vertex> candidates = (ArrayList<Vertex>) vertices.clone();
        Vertex currentVertex;
        int bound = 12345;
        int counter = 0;
        for ( int i=0;i<n;i++) {
            while (vertices.get(i).getDeg() < requiredDegree && counter++ < bound){
                do {
                    double index = Math.random() * (candidates.size());
                    currentVertex = candidates.get((int) (index));
                    if (currentVertex.getDeg() > requiredDegree)
                        candidates.remove(currentVertex);
                } while (currentVertex.getDeg() > requiredDegree);
                g.addEdge(vertices.get(i), currentVertex);
            }
            candidates.remove(vertices.get(i));
        }
        g.isHamiltonian = isHamiltonian(g);
        Log.d("HAMILTON","this graphJson is hamiltonian "+  g.isHamiltonian );
        return g;
    }

    /**
     * Runs the exhaustive HamiltonNP search and the CircleExtending search side by side; each
     * reports through onEvent and stores whether the message equals HAMILTONIAN.
     */
    private static boolean isHamiltonian(final Graph g){
         final ParallelExecutor<Boolean> executor = new ParallelExecutor<Boolean>(2);
                // Run directly on the calling thread, not on a new one; the anonymous object only
                // gives the two futures a place as fields that both callables can read.
                new Runnable() {
            public Future<Boolean> submit1;
            public Future<Boolean> submit2;

            @Override
            public void run() {
                // Both futures are set before either search can use them, and each search cancels
                // the other under the same lock, only while its own future is not cancelled, so the
                // two never cancel each other.
                synchronized (executor) {
                    submit1 = executor.submit(new Callable<Boolean>() {
                        private boolean isHamiltonian;

                        @Override
                        public Boolean call() throws Exception {
                            try {
                                new HamiltonNP(g) {
                                    @Override
                                    public void onEvent(String msg) {
                                        isHamiltonian = msg.equals(HAMILTONIAN);
                                    }

                                    @Override
                                    public long getTickDelay(int tickCounter) {
                                        return 0l;
                                    }
                                }.run();
                            } catch (Throwable e) {}
                            // HamiltonNP's answer is final, so it cancels the other search either way,
                            // unless that one found a circle first and cancelled this one;
                            // CircleExtending cancels it only on a positive finding. A Throwable from
                            // a search is swallowed and leaves its result false.
                            synchronized (executor) {
                                if (!submit1.isCancelled()) submit2.cancel(true);
                            }
                            return isHamiltonian;
                        }
                    });
                    submit2 = executor.submit( new Callable<Boolean>() {
                        private boolean isHamiltonian;
                        @Override
                        public Boolean call() throws Exception {
                            try {
                                new CircleExtending(g, new RestFirstHeuristic()) {
                                    @Override
                                    public void onEvent(String msg) {
                                        isHamiltonian = msg.equals(HAMILTONIAN);
                                    }

                                    @Override
                                    public long getTickDelay(int tickCounter) {
                                        return 0l;
                                    }
                                }.run();
                            } catch (Throwable e) {}
                            synchronized (executor) {
                                if (isHamiltonian && !submit2.isCancelled()) submit1.cancel(true);
                            }
                            return isHamiltonian;
                        }
                    });
                }
            }
        }.run();
        ArrayList<Boolean> result = executor.gatherResults();
        // A cancelled search leaves no result, so the first is HamiltonNP's answer, or
        // CircleExtending's "HAMILTONIAN" when that cancelled HamiltonNP.
        return result.get(0);
        
    }
    
    /**
     * Linear scan for the lowest degree; ties keep the earliest vertex. Needs at least one vertex,
     * and reads list entries 0 to n-1.
     */
    public Vertex minDegV(){
        Vertex min_deg_v=vertices.get(0);
        int min_deg=min_deg_v.getDeg();
        for( int i=1;i<n;i++){
            if(min_deg> vertices.get(i).getDeg()){
                min_deg_v=vertices.get(i);
                min_deg = min_deg_v.getDeg();
            }
        }
        return min_deg_v;
    }

    public void setVerticesColor(int color, int outlineColor) {
        for ( Vertex v: vertices)
            v.setColor(color,outlineColor);
    }
    /**
     * Returns null when the vertices are already joined or are the same vertex; otherwise the new
     * edge has u = v1 and v = v2.
     */
    public Edge addEdge(final Vertex v1 , final Vertex v2){
        if (v1.connectedTo(v2) || v1 == v2) return null;
        final Edge e = new Edge(v1,v2);
        addEdge(e);
        return e;
    }

    /**
     * Rejects an edge whose endpoints are already joined; the check works because e is not yet in
     * u's edge list.
     */
    public boolean addEdge(Edge e) {
        if ( e.isConnected()) return false;
        edges.add(e);
        // Ids index the matrix directly, so each id must be below the size the matrix was built
        // with.
        edgeMatrix[e.getU().id][e.getV().id] = true;
        e.getU().addEdge(e);
        e.getV().addEdge(e);
        return true;
    }
    public Edge getEdge(Vertex v1,Vertex v2){
        for ( Edge e : edges) if(e.equals(v1,v2)) return e;
        return null;
    }
    /**
     * The two vertices must be joined, since the edge found by getEdge is used without a check.
     */
    public void removeEdge(Vertex v1,Vertex v2){
        Edge e= getEdge(v1,v2);
        e.getU().removeEdge(e);
        e.getV().removeEdge(e);
        edgeMatrix[e.getU().id][e.getV().id] = false;
        edges.remove(e);
    }
    public void removeEdge(Edge e){
        e.getU().removeEdge(e);
        e.getV().removeEdge(e);
        edgeMatrix[e.getU().id][e.getV().id] = false;
        edges.remove(e);
    }

    public Vertex minDegVertex(){
        Vertex min_deg_V=vertices.get(0);
        int min_deg=min_deg_V.getDeg();
        for( int i=1;i<n;i++)
            if(min_deg> vertices.get(i).getDeg()) {
                min_deg_V = vertices.get(i);
                min_deg = min_deg_V.getDeg();
            }
        return min_deg_V;
    }

    /**
     * Same filling scheme as the static version, applied to this graph with a larger attempt
     * limit, and returns this.
     */
    public Graph randomGraph(int requiredDegree) {
        @SuppressWarnings("unchecked") ArrayList<Vertex> candidates = (ArrayList<Vertex>) vertices.clone();
        Vertex currentVertex;
        int limit=123459;
        int counter=0;
        for ( int i=0;i<n;i++) {
            while (vertices.get(i).getDeg() < requiredDegree && counter++ < limit){
                do {
                    double index = Math.random() * (candidates.size());
                    currentVertex = candidates.get((int) (index));
                    if (currentVertex.getDeg() > requiredDegree)
                        candidates.remove(currentVertex);
                } while (currentVertex.getDeg() > requiredDegree);
                addEdge(vertices.get(i), currentVertex);
            }
            candidates.remove(vertices.get(i));
        }
        return this;
    }


    public boolean isValidEdge(Edge e) {
        return vertices.contains(e.getU()) && vertices.contains(e.getV());
    }

    /**
     * Appends v and raises n; the edge matrix keeps its size.
     */
    public boolean addVertex(Vertex v) {
        n++;
        return vertices.add(v);
    }

    /**
     * Returns the first vertex in list order whose filled circle contains the point, so an earlier
     * vertex wins where circles overlap.
     */
    public Vertex getVertexAt(int x, int y) {
        for ( int i=0;i<vertices.size();i++){
            Vertex v = vertices.get(i);
            if (v.isInside(x, y)) return v;
        }
        return null;
    }

    public Edge getEdgeAt(int x, int y) {
        for ( int i=0;i<edges.size();i++)
            if (edges.get(i).isInside(x,y)) return edges.get(i);
        return null;
    }

    public int getN() {
        return n;
    }

    /**
     * Read-only view, not a snapshot: later changes to the graph show through.
     */
    public List<Vertex> getVertices() {
        return Collections.unmodifiableList(vertices);
    }

    /**
     * Only setLocation marks the cache stale, so adding or removing vertices leaves the cached
     * list as it was until a vertex moves.
     */
    public  ArrayList<Vertex> getVerticesSorted(){
        if (isDirty){
            sortedVertices = new ArrayList<Vertex>(vertices);
            Collections.sort(sortedVertices, degreeSorter);
            isDirty = false;
        }

        return sortedVertices;
    }

    public ArrayList<Edge> getEdges() {
        return new ArrayList<Edge>(edges);
    }

    /**
     * Edges are drawn before vertices so the circles cover the line ends.
     */
    public void paintGraph(Canvas canvas) {
        int i;
        for ( i=0;i< edges.size();i++)
            edges.get(i).paintEdge(canvas);
        for ( i=0;i<vertices.size();i++)
            vertices.get(i).paintVertex(canvas);
    }

    public void setVerticesRadius(int paintRadius) {
        for ( int i=0;i<vertices.size();i++)
            vertices.get(i).setPaintRadius(paintRadius);
    }

    /**
     * Reorders list positions only; ids stay, so list index and id may differ afterwards.
     */
    public void swap(int i, int j){
        Collections.swap(vertices,i,j);
    }

    public void setEdgesColor(int color) {
        for ( int j=0;j<edges.size();j++)
            edges.get(j).setColor(color);
    }

    /**
     * Appends .json to filename, hands it to Utils.readString and parses the returned text with
     * fromJson.
     */
    public static Graph fromAsset(String filename){
        return fromJson(Utils.readString(HamiltonApp.app, filename+".json"));
    }

    /**
     * Requires n, edgeMatrix and isHamiltonian; id is optional. Edges come from the matrix alone,
     * and positions are applied only when a vertices array is present.
     */
    public static Graph fromJson(String json){
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        JsonObject screenSize = jsonObject.getAsJsonObject("screenSize");
        JsonArray vertices = jsonObject.getAsJsonArray("vertices");
        String matrixb64 = jsonObject.get("edgeMatrix").getAsString();
        int n = jsonObject.get("n").getAsInt();
        byte[] edgeMatrixBytes = Base64.decode(matrixb64, Base64.DEFAULT);
        boolean[][] edgeMatrix = toBooleanArray(edgeMatrixBytes, n);
        Graph result = new Graph(n);
        result.isHamiltonian = jsonObject.get("isHamiltonian").getAsBoolean();
        if (jsonObject.has("id")) result.id = jsonObject.get("id").getAsInt();
        List<Vertex> vs = result.getVertices();

        for (int i = 0; i < n; i++) {

            // Scans every cell; if both [i][j] and [j][i] are set, addEdge returns null for the
            // second and the edge is added once.
            for (int j = 0; j < n; j++) {
                if (edgeMatrix[i][j])
                    result.addEdge(vs.get(i), vs.get(j));
            }
        }

        if (vertices != null){

            // The size must be set before any setLocation, which divides by w and h to compute
            // each vertex's angle. When vertices is present, screenSize must be present too.
            result.setSize(screenSize.get("width").getAsInt(), screenSize.get("height").getAsInt());

            for ( int i = 0; i < vertices.size(); i++) {
                JsonObject vertexJson = vertices.get(i).getAsJsonObject();
                int x = vertexJson.get("x").getAsInt();
                int y = vertexJson.get("y").getAsInt();
                vs.get(i).setLocation(x, y);
            }
        }
        return result;
    }

    /**
     * Writes the same fields fromJson reads, with the edge matrix bit-packed and Base64-encoded.
     */
    public String toJson(){
        byte[] by = toByteArray(edgeMatrix);
        String b64 = Base64.encodeToString(by, Base64.DEFAULT);
        JsonObject object = new JsonObject();
        int n = getN();

        object.addProperty("isHamiltonian", isHamiltonian);
        // The id goes along, so a level restored from its saved JSON scores for the right graph.
        object.addProperty("id", id);
        object.addProperty("n", n);
        object.addProperty("edgeMatrix", b64);
        // Layout is written only once a screen size has been set, matching fromJson, which skips
        // positions when the array is absent.
        if (w != 0 || h != 0){
            JsonArray verticesAsJson = new JsonArray();
            List<Vertex> vs = getVertices();
            JsonObject screenSize = new JsonObject();
            screenSize.addProperty("width", w);
            screenSize.addProperty("height", h);
            object.add("screenSize", screenSize);

            for ( int i = 0; i < n; i++) {
                JsonObject vertexObject = new JsonObject();
                Vertex v = vs.get(i);
                vertexObject.addProperty("x", v.getX());
                vertexObject.addProperty("y", v.getY());
                verticesAsJson.add(vertexObject);
            }
            object.add("vertices", verticesAsJson);
        }
        return object.toString();
    }

    /**
     * Unpacks n * n bits in row-major order, lowest bit first within each byte. For n = 3, cell
     * [1][2] is bit index 1*3+2 = 5, so bit 5 of byte 0. binaryArray needs at least ceil(n*n/8)
     * bytes.
     */
    static boolean[][] toBooleanArray(byte[] binaryArray, int n) {
        boolean[][] a = new boolean[n][n];
        int i = 0;
        for (int j = 0; j < n; j++) {
            for (int k = 0; k < n; k++, i++) {
                // A signed byte with its top bit set is widened with sign extension, but masking
                // with 128 still yields 128, so the test is still above zero.
                if ((binaryArray[i/8] & (1 << (i % 8))) > 0) {
                    a[j][k] = true;
                }
            }
        }
        return a;
    }
    /**
     * Packs the matrix in the layout toBooleanArray reads back.
     */
    static byte[] toByteArray(boolean[][] a) {
        int n = a.length;
        // Always one more byte than n*n/8 rounded down: 9 bits for n = 3 take 2 bytes, and 16 bits
        // for n = 4 take 3, the last left zero.
        byte[] result = new byte[n * n / 8 + 1];
        int i = 0;
        for (int x = 0; x < n; x++)
            for (int y = 0; y < n; y++, i++)
                if (a[x][y])
                    result[i / 8] |= (1 << (i % 8));

        return result;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    /**
     * Linear search by id, so it works after removals or swaps have moved vertices; returns null
     * if no vertex has that id.
     */
    public Vertex getVertex(int targetVertex) {
        for (Vertex v: vertices)
            if (v.getId() == targetVertex)
                return v;
        return null;
    }

    /**
     * The id from GraphData replaces any id stored in the JSON.
     */
    public static Graph fromData(GraphData g) {
        Graph result = Graph.fromJson(g.graphJson);
        result.id = g.graphId;
        return result;
    }

    /**
     * Undirected connection whose u and v order matters only for the matrix cell it sets; it also
     * holds a paint and a weight changed through incW.
     */
    public class Edge {
        protected Vertex u,v;
        protected Paint p= new Paint();
        private double w;

        public Edge() {
            init();
        }

        public Edge(Vertex v1, Vertex v2) {
            this.u = v1;
            this.v = v2;
            init();
        }

        private void init(){
            p.setAntiAlias(true);
            p.setStrokeWidth(3);
            p.setColor(Color.CYAN);
        }

        /**
         * Matches either endpoint order, using Vertex.equals and so comparing ids.
         */
        public boolean equals(Vertex n1,Vertex n2){
            return  (  (n1.equals(u) && n2.equals(v))|| (n1.equals(v) && n2.equals(u)) );
        }

        @Override
        public String toString() {
            return "("+u+"," + v + ") ";
        }

        /**
         * Hit test: inside the segment's bounding box, at least 4 px on each side, and, for
         * slanted edges, within 10 px vertically of the line through both centres. For centres
         * (0,0) and (100,100), m = 1, d = 0, the box runs from -2 to 98, and (50,55) lies 5 px off
         * the line, so it hits.
         */
        public boolean isInside(int x, int y) {
            Point center2 = v.getCenter(), center1= u.getCenter();
            double dist_y = center2.y - center1.y;
            double dist_X = center2.x - center1.x;
            int left = Math.min(center2.x, center1.x)-2;
            int top = Math.min(center2.y, center1.y)-2;
            Rect rect = new Rect(left,
                    top,
                    left + (int) Math.max(Math.abs(dist_X),4),
                    top + (int) Math.max(Math.abs(dist_y),4));

            // Nearly horizontal or vertical edges use the box alone, which also avoids dividing by
            // a tiny dist_X below.
            if (Math.abs(dist_y) < 4 || Math.abs(dist_X) < 4)
                return  rect.contains(x,y);

            double m = dist_y / dist_X;
            double d = center2.y - (m * center2.x);
            return ( y <= m*x+d+10) && (y >= m*x+d-10) && rect.contains(x, y);
        }

        public void paintEdge(Canvas c) {
            Point center1 = u.getCenter();
            Point center2 = v.getCenter();
            c.drawLine(center1.x, center1.y, center2.x, center2.y, p);
        }

        /**
         * Compares by reference: given v it returns u, and for any other vertex, u included, it
         * returns v.
         */
        public Vertex getEnd(final Vertex oneEnd) {
            return v == oneEnd ? u : v;
        }

        /**
         * True when u already has an edge to v, used before this edge joins their lists.
         */
        public boolean isConnected() {
            return u.connectedTo(v);
        }

        public Vertex getU() {
            return u;
        }

        public Vertex getV() {
            return v;
        }

        public void setColor(int color) {
            p.setColor(color);
        }
        /**
         * After changing the edge weight, each endpoint re-inserts this edge into its own ordered
         * edge list.
         */
        public void incW(double dw){
            w += dw;
            u.reSort(this);
            v.reSort(this);
        }
        public double getW() {
            return w;
        }

        public void setW(final double weight) {
            this.w = weight;
        }
    }
    
    /**
     * Node with an id, a screen position and circle bounds for drawing, its own list of incident
     * edges, a weight and an angle used for sorting.
     */
    public class Vertex {
        private int id; // == Sequence #
        /** X location in pixels */
        protected int x;
        /** Y location in pixels */
        protected int y;
        /**
         * Radius of the filled circle in pixels; the outline ring extends 5 px beyond it.
         */
        protected int paintRadius=50;
        protected Random random = new Random();
        protected Paint p = new Paint();
        protected Paint p2 = new Paint();
        protected ArrayList<Edge> edges;
        /**
         * getCenter hands out this same object, so callers see later moves without asking again.
         */
        private Point center = new Point();
        private RectF rect = new RectF();
        private RectF outlineRect = new RectF();
        /**
         * Angle of the position around the screen centre, in [0, 2*PI), set by setLocation.
         */
        double alpha;
        // Not w: setLocation reads the graph's w and h.
        private double weight;
        public Vertex(int id) {
            this.id=id;
            edges =new ArrayList<Edge>();
            init();
        }

        /**
         * Copies only id and coordinates; center, alpha, bounds and colours start fresh and the
         * edge list empty.
         */
        public Vertex(Vertex v) {
            this.id = v.id;
            this.x = v.x;
            this.y = v.y;
            edges =new ArrayList<Edge>();
            init();
        }

        public void setPaintRadius(int paintRadius) {
            this.paintRadius = paintRadius;
            updateRect();
        }

        private void init() {
            p2.setAntiAlias(true);
            p.setAntiAlias(true);
        }

        public boolean removeEdge(Edge e){
            return edges.remove(e);
        }
        
        public int getDeg() {
            return edges.size();
        }
        
        public boolean hasNeighbors() {
            return !edges.isEmpty();
        }
        public Vertex getNeighbor(int i) {
            return edges.get(i).getEnd(this);
        }
        @Override
        public String toString() {
            return id+" ";
        }

        public void addEdge(final Edge e) {
            edges.add(e);
        }

        public Edge getEdge(int i){
            return edges.get(i);
        }

        /**
         * Besides storing the position, recomputes the angle and circle bounds and marks the
         * graph's sorted cache stale.
         */
        public void setLocation(int x, int y) {
            isDirty = true;
            this.x = x;
            this.y = y;
            center.x = x;
            center.y = y;
            // atan2 plus PI, taken mod 2*PI, measures from the left edge. With w = h = 100: (0,50)
            // gives 0, (50,0) gives PI/2, (100,50) gives PI and (50,100) gives 3*PI/2.
            this.alpha = (Math.atan2((1.0 * y / h) - 0.5, (1.0 * x / w) - 0.5) + Math.PI) % (2 * Math.PI);
            updateRect();
        }

        private void updateRect(){
            rect.set(x-paintRadius, y-paintRadius, x+paintRadius, y+paintRadius);
            // The outline oval is 5 px wider, so drawing it under the fill leaves a ring.
            int outlineRadius = paintRadius + 5;
            outlineRect.set(x-outlineRadius, y-outlineRadius, x+outlineRadius, y+outlineRadius);
        }

        public void move(int dx, int dy) {
            int newX = x + dx;
            int newY = y + dy;
            setLocation(newX, newY);
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setColor(int color, int outline) {
            p.setColor(color);
            p2.setColor(outline);
        }
        /**
         * Outline first, fill on top, then the id drawn with the outline paint at the centre.
         */
        public void paintVertex(Canvas c) {
            c.drawOval(outlineRect, p2);// Draw the outline circle
            c.drawOval(rect, p); // Draw the filled circle
            c.drawText("" + id, x, y, p2); // Draw the vertex `id` inside
        }

        public Point getCenter(){ return center; }

        /**
         * Tests against the filled radius, not the outline.
         */
        public boolean isInside(int x, int y) {
            float dx = x - this.x;
            float dy = y - this.y;
            return (dx * dx + dy * dy <= paintRadius * paintRadius);
        }

        public int getPaintRadius() {
            return paintRadius;
        }

        public ArrayList<Edge> getEdges() {
            return new ArrayList<Edge>(edges);
        }

        /**
         * Fresh list on each call, so callers may change it without touching this vertex.
         */
        public ArrayList<Vertex> getNeighbors() {
            ArrayList<Vertex> nghbrs = new ArrayList<Vertex>();
            for ( int i=0;i< edges.size();i++) nghbrs.add(edges.get(i).getEnd(this));
            return nghbrs;
        }

        public boolean connectedTo( final Vertex v2) {
            for ( int i=0;i< edges.size();i++)
                if ((edges.get(i)).equals(this,v2))
                    return true;
            return false;
        }

        public Edge getEdge(Vertex v2) {
            Edge e;
            for (int i = 0; i < edges.size(); i++) {
                e = edges.get(i);
                if (e.equals(this,v2)) return e;
            }
            return null;
        }

        public double getW() {
            return weight;
        }

        /**
         * Removes e and re-inserts it before the first edge whose far vertex weight is not greater
         * than e's far vertex weight, keeping edges ordered by neighbour weight, highest first,
         * with ties placed earlier.
         */
        public void reSort(Edge e) {
            edges.remove(e);
            int i = 0;
            while ( i < edges.size() && edges.get(i).getEnd(this).getW() >e.getEnd(this).getW()) i++;
            edges.add(i, e);
        }

        public int getColor() {
            return p.getColor();
        }

        /**
         * Picks a random incident edge, or null when there are none.
         */
        public Edge getEdge() {
            return hasNeighbors() ? edges.get(random.nextInt(edges.size())) : null;
        }

        /**
         * Equality and hash use the id alone, so vertices with the same id match across graphs and
         * copies in sets, contains and remove.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Vertex && ((Vertex) o).id == id;
        }

        public int getId() {
            return id;
        }

        public void setEdgesColor(int color) {
            for (int i = 0; i < edges.size(); i++)
                edges.get(i).setColor(color);
        }

        @Override
        public int hashCode() {
            return id;
        }

        public void incW() {
            weight++;
        }

        public double getAlpha() {
            return  alpha;
        }
    }
}
