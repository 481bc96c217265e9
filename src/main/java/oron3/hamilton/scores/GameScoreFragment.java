/*
 * Shows the outcome of a just-played level, built from a ServiceAPI.LogScoreResults and a level id
 * passed in the arguments bundle. onCreate reads both values, onCreateView inflates the layout,
 * and onViewCreated binds the two text views, fills them through initText and wires the next
 * button. initText picks one of five messages by comparing the safe before and after the play with
 * each other and with the current user id. The next button swaps this screen for the ScoreFragment
 * of the same level.
 */
package oron3.hamilton.scores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import oron3.hamilton.R;
import oron3.hamilton.TextView;
import oron3.hamilton.util.service.ServiceAPI;

public class GameScoreFragment extends Fragment {
	/**
	 * Argument key for the level id; both newInstance methods depend on onCreate reading the
	 * bundle with this key and LOG_SCORE_RESULTS.
	 */
	private static final String ARG_LEVEL_ID = "graph_id";
	public static final String LOG_SCORE_RESULTS = "log_score_results";

	private int levelId;
	private TextView title, rest;
	private ServiceAPI.LogScoreResults logScoreResults;

	public GameScoreFragment() {
		/* Required empty public constructor */
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			levelId = getArguments().getInt(ARG_LEVEL_ID);
			// getInt yields 0 when the id is absent; initText dereferences these results, so the
			// arguments must carry them before the view is created.
			logScoreResults = (ServiceAPI.LogScoreResults) getArguments().getSerializable(
					LOG_SCORE_RESULTS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_game_score, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View v = getView();
		rest = (TextView) v.findViewById(R.id.rest);
		title = (TextView) v.findViewById(R.id.title);

		initText();

		v.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the whole fullscreen_content container; no back-stack entry is added,
				// so Back does not return to this result screen.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.fullscreen_content, ScoreFragment.newInstance(levelId))
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.commit();
			}
		});
	}

	private void initText() {
		// A null safeBefore selects the first-owner message, which shows the safe's current amount
		// and capacity.
		if (logScoreResults.safeBefore == null) {
			title.setText("First Conquerer");
			rest.setText(String.format("You are now owning the safe and its content"
					+ "\nThe safe had %.2f$ in it"
					+ "\nThe safe capacity is %.2f$",
					logScoreResults.safe.actual,
					logScoreResults.safe.capacity));
		}
		else {
			// The same owner before and after means the user either re-hacked their own safe or
			// failed to take someone else's; a different owner means the safe changed hands.
			if (logScoreResults.safeBefore.userId == logScoreResults.safe.userId) {
				if (logScoreResults.safeBefore.userId == ServiceAPI.getInstance().myuid) {
					// A positive moneyToSpread marks a run that did not beat the best score; the
					// drop comes from the capacity ratio, e.g. before 100 and now 80 gives (100/80
					// - 1) * 100 = 25.00%, with %% printing a literal percent sign.
					if (logScoreResults.spreadDesc != null && logScoreResults.spreadDesc.moneyToSpread > 0) {
						title.setText("Poor Performance");
						rest.setText(String.format("You managed to re-hack your safe"
								+ "\nYou didnt do better then your best score"
								+ "\nYou lost %.2f$"
								+ "\nThe safes capacity went down by %.2f%%",
								logScoreResults.spreadDesc.leftovers,
								(logScoreResults.safeBefore.capacity / logScoreResults.safe.capacity - 1) * 100));
					}
					else {
						// Otherwise the rise is now/before - 1, e.g. 120 after 100 gives (120/100
						// - 1) * 100 = 20.00%.
						title.setText("Well Done");
						rest.setText(String.format("You managed to re-hack your safe"
								+ "\nYou overtaken your best score"
								+ "\nYour safe will be harder to conquer"
								+ "\nThe safes capacity went up by %.2f%%",
								(logScoreResults.safe.capacity / logScoreResults.safeBefore.capacity - 1) * 100));
					}
				}
				else {
					// Another user kept the safe; the amount taken is moneyToSpread minus
					// leftovers, e.g. 50 and 10 give 40.00$.
					title.setText("Nice Job");
					rest.setText(String.format("You managed to hack %s's safe"
							+ "\nYou will need to try harder to conquer this safe"
							+ "\nYou stole %.2f$",
							logScoreResults.safe.displayName,
							logScoreResults.spreadDesc.moneyToSpread - logScoreResults.spreadDesc.leftovers));
				}
			}
			else {
				// The owner changed, so the message names the previous owner from safeBefore and
				// the amount now in the safe.
				title.setText("Fantastic!");
				rest.setText(String.format("You managed to hack and conquer %s's safe" +
						"\nYou stole the safe with %.2f$ in it",
						logScoreResults.safeBefore.displayName,
						logScoreResults.safe.actual));
			}
		}
	}

	public static GameScoreFragment newInstance(int levelId, ServiceAPI.LogScoreResults logScoreResults) {
		GameScoreFragment fragment = new GameScoreFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_LEVEL_ID, levelId);
		args.putSerializable(LOG_SCORE_RESULTS, logScoreResults);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Takes a ready bundle as it is; onCreate reads it with the keys above, so it should hold the
	 * int under "graph_id" and the results under LOG_SCORE_RESULTS.
	 */
	public static Fragment newInstance(Bundle bundle) {
		GameScoreFragment fragment = new GameScoreFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
