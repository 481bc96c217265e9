/*
 * A plain record of one player's totals across graphs; toString supplies the display name shown by
 * list adapters.
 */
package oron3.hamilton.scores;

public class OverallScore {
	public String displayName;
	public String facebookId;
	public long userId;
	public long totalTime;
	public int totalMoves;
	public int graphsSolved;
	public int score;
	public int totalTries;
	public double avgScore;
	@Override public String toString() { return displayName; };
}
