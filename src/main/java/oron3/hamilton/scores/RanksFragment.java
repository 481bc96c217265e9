/*
 * Hosts a tabbed ViewPager of rankings. onViewCreated attaches a RanksAdapter built on the child
 * fragment manager and then links the SlidingTabLayout to the pager, which it reads its tabs from.
 * The adapter maps position 0 to the overall ranking and later positions to per-level rankings.
 */
package oron3.hamilton.scores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import oron3.hamilton.HamiltonApp;
import oron3.hamilton.R;
import oron3.hamilton.SlidingTabLayout;

public class RanksFragment extends Fragment {

	static final String LOG_TAG = "RanksFragment";

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;
	/**
	 * The {@link SlidingTabLayout} that will present the tabs.
	 */
	private SlidingTabLayout mSlidingTabLayout;

	public RanksFragment() {/* Required empty public constructor */}

	public static RanksFragment  newInstance() {
		RanksFragment  fragment = new  RanksFragment ();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_ranks, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// The child fragment manager keeps the page fragments nested within this fragment's
		// lifecycle.
		mViewPager.setAdapter(new RanksAdapter(getChildFragmentManager()));

		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		// The pager needs its adapter before this call so the tab strip can read the page count
		// and titles.
		mSlidingTabLayout.setViewPager(mViewPager);

		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.edge_hamiltonian));
	}

	public static class RanksAdapter extends FragmentPagerAdapter {

		public RanksAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0)
				return OverallRankFragment.newInstance();
			// Pages after the first are offset by one: position 1 builds the ranking for level id
			// 0.
			return RankFragment.newInstance(position-1);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0)
				return HamiltonApp.app.getString(R.string.campaign);
			// Titles use the position itself, so the page for level id 0 reads "Level 1".
			return "Level " + position;
		}

		@Override
		public int getCount() {
			// With a count of 1 the pager only ever requests position 0, the overall tab.
			return 1;
		}
	}
}
