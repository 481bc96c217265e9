/*
 * Lists the top overall players, with a progress indicator shown until the data arrives. When the
 * activity is created, a loader is restarted that fetches ServiceAPI.OverallScores on a background
 * thread; any failure yields null. onLoadFinished then either shows an error as the empty text or
 * binds top10Scores through an ArrayAdapter whose rows also show score, time, moves, solved graphs
 * and rank.
 */
package oron3.hamilton.scores;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import oron3.hamilton.R;
import oron3.hamilton.TextView;
import oron3.hamilton.util.service.ServiceAPI;
import oron3.hamilton.util.service.Utils;

public class OverallRankFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ServiceAPI.OverallScores> {

	private static final String ARG_KEY_LEVEL_ID = "ARG_KEY_LEVEL_ID";

	public OverallRankFragment() {/* Required empty public constructor */}

	public static OverallRankFragment newInstance() {
		OverallRankFragment fragment = new OverallRankFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// restartLoader drops any earlier loader with id 1, so the scores are fetched anew each
		// time the activity is created instead of reusing a cached result.
		getLoaderManager().restartLoader(1, null, this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hides the list behind the progress indicator until onLoadFinished calls
		// setListShown(true).
		setListShown(false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public Loader<ServiceAPI.OverallScores> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<ServiceAPI.OverallScores>(getActivity()) {

			@Override
			protected void onStartLoading() {
				// Every start request triggers a fresh load; no earlier result is delivered in its
				// place.
				forceLoad();
			}

			@Override
			public ServiceAPI.OverallScores loadInBackground() {
				try {
					return ServiceAPI.getInstance().getScores();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<ServiceAPI.OverallScores> loader,
			ServiceAPI.OverallScores scores) {
		// On null the list is shown empty, with the error as its empty text.
		if (scores == null) {
			setEmptyText("Couldnt load the scores");
			setListShown(true);
			return;
		}
		//Context context, int resource, int textViewResourceId, List<T> objects
		ListAdapter adapter = new ArrayAdapter<OverallScore>(getActivity(),
				R.layout.campaign_item_time, R.id.display_name, scores.top10Scores) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView time = (TextView) v.findViewById(R.id.time);
				TextView moves = (TextView) v.findViewById(R.id.moves);
				TextView graphs = (TextView) v.findViewById(R.id.graphs);

				OverallScore item = getItem(position);
				TextView score = (TextView) v.findViewById(R.id.score);
				score.setText(item.score + "");

				time.setText(Utils.toTimeString(item.totalTime));
				TextView rank = (TextView) v.findViewById(R.id.rank);

				moves.setText(getString(R.string.moves, item.totalMoves));
				graphs.setText(getString(R.string.graphs, item.graphsSolved));
				// Rank comes from the list position, not from the data: position 0 shows "1. ".
				rank.setText((position + 1) + ". ");
				return v;
			};
		};
		setListAdapter(adapter);

		setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<ServiceAPI.OverallScores> loader) {
	}
}
