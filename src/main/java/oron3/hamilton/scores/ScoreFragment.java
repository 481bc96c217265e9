/*
 * Shows the ranking screen for one level after play. A loader fetches ServiceAPI.GraphScores for
 * levelId in the background. onLoadFinished hands the top scores and the user's own score to a
 * child RankFragment placed in rankContainer. The retry and next buttons, and onStart's ad call,
 * go to the host, which must be a FullscreenActivity, or the casts fail.
 */
package oron3.hamilton.scores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import oron3.hamilton.FullscreenActivity;
import oron3.hamilton.R;
import oron3.hamilton.TextView;
import oron3.hamilton.util.service.ServiceAPI;

public class ScoreFragment extends Fragment implements LoaderManager.LoaderCallbacks<ServiceAPI.GraphScores> {
	private static final String ARG_LEVEL_ID = "level_id";

	private int levelId;

	private RankFragment fragment;

	public static ScoreFragment newInstance(int levelId) {
		ScoreFragment fragment = new ScoreFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_LEVEL_ID, levelId);
		fragment.setArguments(args);
		return fragment;
	}

	public ScoreFragment() { /* Required empty public constructor */ }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// levelId stays 0 when the argument is absent; it selects both the scores fetched and
			// the level replayed by retry.
			levelId = getArguments().getInt(ARG_LEVEL_ID);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initLoader keeps an existing loader with id 0, and its result, across recreation rather
		// than fetching again.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FullscreenActivity activity = (FullscreenActivity) getActivity();
		// Runs on every start, so the ad request repeats each time the screen returns to the
		// foreground.
		activity.showAd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_score, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Added in onViewCreated so the child exists before onLoadFinished uses it. After
		// recreation the restored child is used, not a second one.
		fragment = (RankFragment) getChildFragmentManager().findFragmentById(R.id.rankContainer);
		if (fragment == null) {
			fragment = RankFragment.newInstance(levelId);
			getChildFragmentManager().beginTransaction().add(R.id.rankContainer, fragment).commit();
		}

		view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FullscreenActivity) getActivity()).play(levelId);
			}
		});

		view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FullscreenActivity) getActivity()).next();
			}
		});
	}

	@Override
	public Loader<ServiceAPI.GraphScores> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<ServiceAPI.GraphScores>(getActivity()) {

			@Override
			protected void onStartLoading() {
				// Every start request triggers a new getGraphScore call.
				forceLoad();
			}

			@Override
			public ServiceAPI.GraphScores loadInBackground() {
				try {
					return ServiceAPI.getInstance().getGraphScore(levelId);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<ServiceAPI.GraphScores> loader, ServiceAPI.GraphScores data) {
		// Results that arrive after detachment are dropped, and a null result, which stands for
		// any load failure, leaves the child list showing progress.
		if (getActivity() == null) return;
		if (data == null) return;
		//Context context, int resource, int textViewResourceId, List<T> objects
		ListAdapter adapter = new ArrayAdapter<GraphScore>(getActivity(),
				R.layout.rank_item_time, R.id.display_name, data.top10Scores) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View res = super.getView(position, convertView, parent);

				GraphScore item = getItem(position);

				// connect only needs the row view, so the child fragment acts as a shared binder
				// for list rows and for the your_score view.
				fragment.connect(res, item);

				TextView rank = (TextView) res.findViewById(R.id.rank);

				rank.setText((position+1) + ". ");

				return res;
			};
		};
		fragment.setListAdapter(adapter);
		// The user's own entry reuses the row binding on the your_score view in this fragment's
		// own layout.
		fragment.connect(getView().findViewById(R.id.your_score), data.yourScore);

		fragment.setListShown(true);
	}

	@Override
	public void onLoaderReset(Loader<ServiceAPI.GraphScores> loader) { }
}
