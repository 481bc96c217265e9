/*
 * A plain record of one player's result on one graph; toString feeds the display name into list
 * adapters.
 */
package oron3.hamilton.scores;

public class GraphScore {
	public String displayName;
	public String facebookId;
	public long userId;
	public int movesToWin;
	public long timeToWin;
	public int graphId;
	public int score;
	public int rank;
	@Override public String toString() { return displayName; };
}
