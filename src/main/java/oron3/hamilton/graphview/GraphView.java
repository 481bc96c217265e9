package oron3.hamilton.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.R;
import oron3.hamilton.graphTheory.Graph;

/**
 * Draws a graph and turns touches into GraphViewListener calls: press, drag and release of a
 * vertex, single and double taps, and long presses on empty space. It also holds an OK button
 * that a listener can show.
 */
public class GraphView extends FrameLayout {
    public static final int RADIUS = Utils.dpToPx(HamiltonApp.app, 10);
    private final GestureDetector gestureDetector;
    private final Button ok;
    private Graph graph;
    private GraphViewListener listener;
    private OnLongClickListener onLongClick;
    private Graph.Vertex pressed;
    private boolean dragging;
    private boolean doubleTapped;

    public interface GraphViewListener {
        void onClick(Graph.Vertex v);

        void onDoubleTap(Graph.Vertex v);

        void onSizeChanged(int w, int h, int oldw, int oldh);

        void onVertexMoves(Graph.Vertex v, int x, int y);

        /**
         * @return true to drag the vertex until it is released
         */
        boolean onVertexPressed(Graph.Vertex v);

        void onVertexReleased(Graph.Vertex v);

        void onConnect(GraphView graphView);

        void onDisconnect(GraphView graphView);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, gestures);
        ok = new Button(context);
        ok.setText(R.string.ok);
        ok.setVisibility(GONE);
        addView(ok, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
        graph.setVerticesRadius(RADIUS);
        graph.setSize(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The old listener is disconnected before the new one is connected.
     */
    public void setGraphViewListener(GraphViewListener listener) {
        if (this.listener != null) this.listener.onDisconnect(this);
        this.listener = listener;
        listener.onConnect(this);
    }

    public void showOk(OnClickListener onOk) {
        ok.setOnClickListener(onOk);
        ok.setVisibility(VISIBLE);
    }

    public void hideOk() {
        ok.setVisibility(GONE);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        onLongClick = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The graph's size is the frame of its vertices' angles, so it is set before the listener
        // arranges them.
        if (graph != null) graph.setSize(w, h);
        if (listener != null) listener.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (graph != null) graph.paintGraph(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector goes first, so the second touch of a double tap is known before it could
        // press a vertex.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!doubleTapped) {
                    pressed = vertexAt(event);
                    dragging = pressed != null && listener.onVertexPressed(pressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Puts the vertex under the finger.
                    pressed.move((int) event.getX() - pressed.getX(), (int) event.getY() - pressed.getY());
                    listener.onVertexMoves(pressed, (int) event.getX(), (int) event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != null) listener.onVertexReleased(pressed);
                pressed = null;
                dragging = false;
                doubleTapped = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Hit-tests with three times the drawn radius, as DeprecatedGraphView does.
     */
    private Graph.Vertex vertexAt(MotionEvent event) {
        if (graph == null) return null;
        graph.setVerticesRadius(RADIUS * 3);
        Graph.Vertex v = graph.getVertexAt((int) event.getX(), (int) event.getY());
        graph.setVerticesRadius(RADIUS);
        return v;
    }

    private final GestureDetector.SimpleOnGestureListener gestures = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            listener.onClick(vertexAt(e));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapped = true;
            listener.onDoubleTap(vertexAt(e));
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (pressed == null && onLongClick != null) onLongClick.onLongClick(GraphView.this);
        }
    };
}
