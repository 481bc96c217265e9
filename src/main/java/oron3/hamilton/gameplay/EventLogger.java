/*
 * Writes player actions to two tables of the app database. eventTable keeps every begin, end,
 * move, mirror and undo event. movesQueue holds only the moves and mirrors of the current level,
 * and undo pops them from the newest end. A preference counts the level's moves: it goes up on
 * each logged move or mirror and down on each undo.
 */
package oron3.hamilton.gameplay;

import android.util.Log;

import oron3.hamilton.HamiltonDatabase;
import oron3.hamilton.datatypes.Event;
import oron3.hamilton.genericdb.Table;
import oron3.hamilton.graphTheory.Graph;
import oron3.hamilton.graphview.GraphView;
import oron3.hamilton.util.animation.MirrorAnimation;
import oron3.hamilton.util.animation.MovementAnimation;
import oron3.hamilton.utils.prefs.Preference;

public class EventLogger {

    /**
     * Kept in a static preference rather than an instance field, so the count is shared by all
     * loggers; resetLevel sets it back to zero.
     */
    public static Preference.IntPreference levelMoves = new Preference.IntPreference("LEVEL_MOVES", 0);

    private final Table<Event> eventTable;
    private final Table<Event> movesQueue;

    public EventLogger(){
        eventTable = HamiltonDatabase.getInstance().eventTable;
        movesQueue = HamiltonDatabase.getInstance().movesQueue;
    }

    /**
     * Clears only the undo queue and the counter; eventTable keeps its full history.
     */
    public void resetLevel(){
        movesQueue.clear();
        levelMoves.set(0);
    }

    public int getMovesCount() {
        return levelMoves.get();
    }

    public void logBegin(int currentGraphId){
        Event event = Event.createBegin(currentGraphId);
        Log.d("movement", "begin");
        eventTable.add(event);
    }

    public void logEnd(int currentGraphId){
        Event event = Event.createEnd(currentGraphId);
        Log.d("movement", "stop");
        eventTable.add(event);
    }

    public void logMirror(int graphId, int center, int mirrorTo){
        Event event = Event.createMirror(graphId, center, mirrorTo);
        Log.d("movement", "mirror " + event.vertexId + " to "+event.toIndex);
        eventTable.add(event);
        movesQueue.add(event);
        levelMoves.set(levelMoves.get()+1);
    }

    /**
     * Added to both tables, so the move is recorded in the history and can also be undone.
     */
    public void logMovement(int graphId, int vertexId, int moveTo){
        Event event = Event.createMovement(graphId,vertexId,moveTo);
        Log.d("movement", "move " + event.vertexId+" to "+event.toIndex);
        eventTable.add(event);
        movesQueue.add(event);
        levelMoves.set(levelMoves.get()+1);
    }

    /*
    * Undo the last movement
    * return false iff there is no movement to undo.
    * */
    public boolean undo(GraphView graphView, Graph g) {
        // Takes the queued event with the highest serialNumber, which is the last one added.
        Event event = movesQueue.get("1 order by serialNumber desc limit 1", new String[0]);
        if(event == null) return false;
        // Removed from the queue before animating, so repeated undos walk back through older
        // moves. The undo event goes only to eventTable, so it cannot itself be undone.
        movesQueue.remove(event);
        Log.d("movement", "undo " + event.vertexId+" to -"+event.toIndex);
        Event undoEvent = Event.createUndo(event);
        eventTable.add(undoEvent);

        PermutationHandler perm = PermutationHandler.getInstance();
        // Points the permutation handler at the moved vertex, then plays the reverse animation
        // with the negated index from createUndo. An event of any other type is removed and
        // counted down without an animation.
        perm.setBasis(g.getVertex(event.vertexId));
        if(event.type==Event.MIRROR) {
            graphView.startAnimation(new MirrorAnimation(perm.getCurr(),undoEvent.toIndex, graphView));
        }
        else if(event.type==Event.MOVEMENT){
            graphView.startAnimation(new MovementAnimation(perm.getCurr(),undoEvent.toIndex, graphView));
        }
        levelMoves.set(levelMoves.get()-1);
        return true;
    }
}
