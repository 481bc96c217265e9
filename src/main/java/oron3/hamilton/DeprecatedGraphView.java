/*
 * Draws a graph on a canvas and lets the user drag its vertices into a cycle. onTouchEvent picks
 * the vertex under the finger, drags it and on release runs checkHamiltonian; the same events then
 * feed a GestureDetector for long presses and double taps. checkHamiltonian orders vertices by
 * angle around the view's center, tests that neighbors in that order share an edge and recolors
 * edges. Small Animation subclasses grow, shrink and move vertices by changing their fields on
 * each frame.
 */
package oron3.hamilton;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.Utils;

/**
 * Graphic control to display graph using canvas
 */
public class DeprecatedGraphView extends View implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Ten density-independent pixels in screen pixels, worked out once from the application
     * context; every vertex size here is scaled from it.
     */
    public static final int RADIUS = Utils.dpToPx(HamiltonApp.app, 10);
    private GestureDetector gestureDetector;
    private Graph graph;
    /**
     * Set from the shouldanimate attribute in init; when false, onTouchEvent refuses every event.
     */
    private boolean verticesTouchable = true;//check attributes to see if variable is set
    private View.OnLongClickListener onLongClick;
    private VertexTouchAnimation touchAnimation;
    private VertexBackToNoramlAnimation backToNormalAnimation;
    /**
     * The vertex being dragged, or null when no drag is in progress; set by the hit test in
     * onTouchEvent and cleared on lift or cancel.
     */
    private Graph.Vertex vertexAt;
    private int touch;
    private int edgePressedColor;
    private int edgeRegularColor;
    HamiltonListener listener;
    private int edgeHamiltonianColor;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;

    public interface HamiltonListener {
        public void onHamiltonFound();
    }

    public DeprecatedGraphView(Context context) {
        super(context);
        init();
    }

    public DeprecatedGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DeprecatedGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public DeprecatedGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Varargs lets the one-argument constructor call this with no attribute set, in which case the
     * attribute loop is skipped and vertices stay touchable. In the layout editor a random graph
     * is built so onDraw has something to paint.
     */
    private void init(AttributeSet... attrs) {
        if (isInEditMode()) {
            graph = new Graph(10);
            graph.randomGraph(7);
        }
        gestureDetector = new GestureDetector(getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
        if (attrs.length > 0) {
            try {
                TypedArray customStyles = getContext().obtainStyledAttributes(attrs[0], R.styleable.TextView);
                int count = customStyles.getIndexCount();
                for (int i = 0; i < count ; i++) {
                    int attr = customStyles.getIndex(i);
                    if (attr == R.styleable.TextView_shouldanimate) {
                        verticesTouchable = customStyles.getBoolean(attr, true);
                    }
                }
                customStyles.recycle();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A long press only counts when no vertex is being dragged and a screen listens for it.
        if(vertexAt==null && onLongClick != null) {
            onLongClick.onLongClick(this);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
       if(onDoubleTapListener!=null) {
            onDoubleTapListener.onSingleTapConfirmed(motionEvent);
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // A double tap moves the vertices onto an ellipse before passing the tap to the outside
        // listener, and is reported as handled.
        circlizeVerticesAnimation();
        invalidate();
        if(onDoubleTapListener!=null) {
            onDoubleTapListener.onDoubleTap(motionEvent);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        if(onDoubleTapListener!=null) {
            onDoubleTapListener.onDoubleTapEvent(motionEvent);
        }
        return false;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public class VertexTouchAnimation extends Animation {
        private Graph.Vertex v;
        private boolean started;

        public VertexTouchAnimation(Graph.Vertex v) {
            this.v = v;
            setDuration(500);
            setInterpolator(new OvershootInterpolator());
        }

        public void setVertex(Graph.Vertex v) {
            this.v = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Radius is RADIUS*2*(0.5+t): with RADIUS 30 it starts at 30 and reaches 60 at t=1,
            // and the overshoot interpolator carries t briefly past 1, so the vertex bulges a
            // little beyond that.
            v.setPaintRadius((int)(RADIUS*2*(0.5+interpolatedTime)));
            ViewCompat.postInvalidateOnAnimation(DeprecatedGraphView.this);

        }
    }

    public class VertexBackToNoramlAnimation extends Animation {
        private Graph.Vertex v;
        private int startR;
        public VertexBackToNoramlAnimation(Graph.Vertex v) {
            this.v = v;
            setDuration(500);
            setInterpolator(new OvershootInterpolator());
            // The start radius is taken when the animation is built, so it is whatever size the
            // touch animation had reached at lift.
            startR = v.getPaintRadius();
        }

        public void setVertex(Graph.Vertex v) {
            this.v = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            v.setPaintRadius((int)((RADIUS*interpolatedTime)+((1-interpolatedTime)*startR)));
            ViewCompat.postInvalidateOnAnimation(DeprecatedGraphView.this);
        }
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
        // Resets every vertex to the base radius and colors and runs the cycle check; before
        // layout the width and height are 0, so that check centers on (0,0) until onSizeChanged
        // repeats it.
        graph.setVerticesRadius(RADIUS);
        Resources resources = getContext().getResources();
        graph.setVerticesColor(resources.getColor(R.color.vertex_inside), resources.getColor(R.color.vertex_bounds));
        edgePressedColor = resources.getColor(R.color.edge_pressed);
        edgeRegularColor = resources.getColor(R.color.edge);
        edgeHamiltonianColor = resources.getColor(R.color.edge_hamiltonian);
        checkHamiltonian(getWidth() / 2, getHeight() / 2);
    }

    public class VertexMoveAnimation extends Animation {
        private Graph.Vertex v;
        private final int finalx;
        private final int finaly;
        private final int startx;
        private final int starty;
        private int startR;

        public VertexMoveAnimation(Graph.Vertex v, int finalx, int finaly) {
            this.v = v;
            this.finalx = finalx;
            this.finaly = finaly;
            this.startx = v.getX();
            this.starty = v.getY();
        }

        public void setVertex(Graph.Vertex v) {
            this.v = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Straight-line blend from the position at construction: moving from (100,50) to
            // (500,300), t=0.25 gives (200,112).
            int x = (int) ((interpolatedTime * finalx) + ((1 - interpolatedTime) * startx));
            int y = (int) ((interpolatedTime * finaly) + ((1 - interpolatedTime) * starty));
            v.setLocation(x, y);
            ViewCompat.postInvalidateOnAnimation(DeprecatedGraphView.this);
        }
    }

    /**
     * Vertices go on an ellipse inset two radii from each edge, spaced evenly in list order and
     * starting at the angle the first vertex already has. Example: a 1000 by 600 view with RADIUS
     * 30 gives center (500,300) and half-axes 440 and 240, and four vertices land a quarter turn
     * apart. At least one vertex is needed, since the first is read unconditionally.
     */
    public void circlizeVerticesAnimation(final Runnable onAnimationEnd) {
        final int cx = getWidth() / 2;
        final int cy = getHeight() / 2;
        final  int rx = cx - (RADIUS * 2);
        final int ry = cy - (RADIUS * 2);

        // With a shared interpolator every child move accelerates the same way over the set's 500
        // ms.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        List<Graph.Vertex> vertices = graph.getVertices();
        double rad = Math.PI*2/vertices.size();
        Graph.Vertex v = vertices.get(0);
        double orad = Math.atan2((v.getY() - cy), (v.getX() - cx));
        for (int i = 0; i < vertices.size(); i++) {
            Graph.Vertex v2 = vertices.get(i);
            int finalx = cx + ((int) (rx * Math.cos(orad)));
            int finaly = cy + ((int) (ry * Math.sin(orad)));
            Animation animation = new VertexMoveAnimation(v2, finalx, finaly);
            animationSet.addAnimation(animation);
            orad += rad;
        }
        startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(onAnimationEnd != null) {
                    onAnimationEnd.run();
                }
                // When the move ends, the cycle check runs around the same center the vertices
                // were placed around, and the view repaints with the new edge colors.
                checkHamiltonian(cx, cy);
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void circlizeVerticesAnimation() {
        circlizeVerticesAnimation(null);
    }

    public void circlizeVertices() {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int rx = cx - (RADIUS * 2);
        int ry = cy - (RADIUS * 2);
        // The graph gets the ellipse half-axes first; the check here sees the vertices where they
        // stand now, and the animation's end runs it again on the final positions.
        graph.setSize(rx, ry);
        circlizeVerticesAnimation();
        checkHamiltonian(cx, cy);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(graph!=null)
            checkHamiltonian(getWidth() / 2, getHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs a graph; outside edit mode that means setGraph must run before the first draw.
        graph.paintGraph(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!verticesTouchable) {
            return false;
        }
        // The first event of a gesture only looks up a vertex; dragging, the grow animation and
        // the pressed edge color begin with the next event, once vertexAt is set.
        if (vertexAt != null) {
            if (touchAnimation == null) {
                touchAnimation = new VertexTouchAnimation(vertexAt);
                startAnimation(touchAnimation);
                vertexAt.setEdgesColor(edgePressedColor);
            }
            // The offset from the vertex to the finger is passed, which puts the vertex right
            // under the finger.
            vertexAt.move((int) (event.getX() - vertexAt.getX()), (int) (event.getY() - vertexAt.getY()));
            invalidate();
        } else {
            // The lookup runs while every vertex radius is three times RADIUS, and the radius is
            // restored right after it.
            graph.setVerticesRadius(RADIUS*3);
            vertexAt = graph.getVertexAt((int) event.getX(), (int) event.getY());
            graph.setVerticesRadius(RADIUS);
        }
        // A cancelled gesture ends the drag as a lift does.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (vertexAt != null) {
                startAnimation(new VertexBackToNoramlAnimation(vertexAt));
                vertexAt.setEdgesColor(edgeRegularColor);
            }
            touchAnimation = null;
            vertexAt = null;
            // Only a full cycle, with every consecutive pair joined, reaches the listener; edges
            // are recolored either way.
            if (checkHamiltonian(getWidth() / 2, getHeight() / 2)) {
                // hamilton circuit found :)
                // trigger a listener or handler
               if(listener != null)  {
                   listener.onHamiltonFound();
               }
            }
        }
        // Every event, including those used for dragging, also goes to the gesture detector, and
        // returning true keeps the rest of the gesture coming to this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        onLongClick = l;
    }

    public void setHamiltonListener(HamiltonListener listener) {
        this.listener = listener;
    }

    /**
     * Vertices are sorted by atan2 angle around (cx, cy), from -pi to pi, and each is paired with
     * the next, the last wrapping to the first. A missing edge in any pair makes the result false;
     * an existing edge a-b is highlighted when the cross product puts b on one side of the line
     * from a to c, the vertex after b. An empty graph returns true.
     */
    public boolean checkHamiltonian(final int cx, final int cy) {
        List<VertexDegree> order = new ArrayList<>(graph.getVertices().size());
        // Every edge goes back to the regular color first, so no highlight survives from an
        // earlier arrangement.
        graph.setEdgesColor(edgeRegularColor);
        for(Graph.Vertex v : graph.getVertices()) {
            double radians = Math.atan2((v.getY() - cy), (v.getX() - cx));
            order.add(new VertexDegree(v,radians));
        }
        Collections.sort(order);
        boolean isHamiltonianCircuit = true;
        for(int i =0, size = order.size() ; i < size; i++) {
            Graph.Vertex a = order.get(i).v;
            Graph.Vertex b = order.get((i+1)%size).v;
            Graph.Vertex c = order.get((i+2)%size).v;
            Graph.Edge edge = a.getEdge(b);
            if(edge==null) {
                isHamiltonianCircuit=false;
            }else {
                // Example: a=(0,0), c=(10,0), b=(5,-5) gives 10*(-5) - 0*5 = -50, which is not
                // above zero, so edge a-b is highlighted; a b lying exactly on the line gives 0
                // and also counts.
                if (pointToLineDistance(new Point(a.getX(), a.getY()), new Point(c.getX(), c.getY()), new Point(b.getX(), b.getY())) <= 0) {
                    edge.setColor(edgeHamiltonianColor);
                }
            }
        }
        return  isHamiltonianCircuit;
    }

    private static class VertexDegree implements Comparable<VertexDegree>{
        Graph.Vertex v;
        double deg;

        public VertexDegree(Graph.Vertex v, double deg) {
            this.v = v;
            this.deg = deg;
        }

        @Override
        public int compareTo(VertexDegree o) {
            return Double.compare(deg, o.deg);
        }
    }

    private class Point {
        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public static double pointToLineDistance(Point A, Point B, Point P) {
        // cross product of AB and AP: its sign tells on which side of line AB the point P lies
        return (B.x - A.x) * (P.y - A.y) - (B.y - A.y) * (P.x - A.x);
    }

    public static double distance(Point A, Point B) {
        return Math.sqrt((B.x - A.x)*(B.x - A.x));
    }
}
