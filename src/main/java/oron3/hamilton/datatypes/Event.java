/*
 * Describes one recorded player action or session marker as a database row, through the field
 * annotations. The static factories fill in the type, level and vertex fields and stamp the
 * current time in milliseconds.
 */
package oron3.hamilton.datatypes;

import oron3.hamilton.genericdb.DataField;
import oron3.hamilton.genericdb.DataTypeClass;

@DataTypeClass
public class Event{

	/**
	 * Codes stored in the type column. An UNDO event keeps the level and vertex of the event it
	 * reverts.
	 */
	public static final int MOVEMENT = 0;
	public static final int UNDO = 1;
	public static final int END = 2;
	public static final int BEGIN = 3;
	public static final int MIRROR = 4;
	public static final int SWAP = 5;

	/**
	 * Assigned on insert, so ordering by it gives insertion order. EventLogger relies on this to
	 * find the latest move.
	 */
	@DataField(isKey = true, isAutoIncrement = true)
	public long serialNumber;
	@DataField
	public int type;
	@DataField
	public boolean sentToServer;
	@DataField
	public int levelId;
	@DataField
	public int vertexId;
	@DataField
	public int toIndex;
	@DataField
	public long ts;


	public Event(){}

	public Event(int type, int levelId, int vertexId, int toIndex){
		this.ts = System.currentTimeMillis();
		this.levelId = levelId;
		this.vertexId = vertexId;
		this.toIndex = toIndex;
		this.type = type;
	}


	public static Event createMovement(int levelId,int vertexId, int toIndex){
		return new Event(MOVEMENT, levelId, vertexId, toIndex);
	}

	/**
	 * Negates toIndex, so a move logged with toIndex 3 is undone with toIndex -3. EventLogger
	 * passes that negated index to the reverse animation.
	 */
	public static Event createUndo(Event event){
		return new Event(UNDO, event.levelId, event.vertexId, -event.toIndex);
	}

	/**
	 * BEGIN and END rows name no vertex, so both vertexId and toIndex are -1.
	 */
	public static Event createBegin(int levelId){
		return new Event(BEGIN,levelId, -1, -1);
	}

	public static Event createEnd(int levelId){
		return new Event(END,levelId, -1, -1);
	}

	public static Event createMirror(int levelId, int vertexId, int toIndex){
		return new Event(MIRROR,levelId,vertexId,toIndex);
	}

	public static Event createSwap(int levelId, int vertexId, int toIndex){
		return new Event(SWAP,levelId,vertexId,toIndex);
	}

}
