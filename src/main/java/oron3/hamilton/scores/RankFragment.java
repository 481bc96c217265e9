/*
 * Holds a level id and serves as the list for that level's ranking. It loads nothing itself: it
 * shows progress until a parent sets its adapter and calls setListShown(true). connect fills one
 * row's time, moves and score from a GraphScore.
 */
package oron3.hamilton.scores;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import oron3.hamilton.R;
import oron3.hamilton.TextView;
import oron3.hamilton.util.service.Utils;

public class RankFragment extends ListFragment {

	private static final String ARG_KEY_LEVEL_ID = "ARG_KEY_LEVEL_ID";
	private int levelId;

	public RankFragment() {/* Required empty public constructor */}

	public static RankFragment  newInstance(int levelId) {
		RankFragment  fragment = new  RankFragment ();
		Bundle args = new Bundle();
		args.putInt(ARG_KEY_LEVEL_ID, levelId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// levelId stays 0 when the argument is absent.
			levelId = getArguments().getInt(ARG_KEY_LEVEL_ID);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListShown(false);
	}

	/**
	 * ScoreFragment uses this both for list rows and for the user's own score view, so any view
	 * passed in needs R.id.time, R.id.moves and R.id.score as TextViews.
	 */
	public void connect(View v, GraphScore item) {
		TextView time = (TextView) v.findViewById(R.id.time);
		TextView moves = (TextView) v.findViewById(R.id.moves);
		TextView score = (TextView) v.findViewById(R.id.score);

		moves.setText(getString(R.string.moves, item.movesToWin));
		time.setText(Utils.toTimeString(item.timeToWin));
		score.setText(item.score + "");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
}
