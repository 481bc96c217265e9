/*
 * Main menu screen. It wires four buttons that each show an ad through the host FullscreenActivity
 * and then either start play or swap another screen into the shared content container. It also
 * hosts a Facebook Like button and shows a loyalty message. Creating the activity starts
 * RequestTreatService, and while the fragment is started it listens on the default EventBus for
 * TreatResponse events, turning each one into text on the welcome view. The host must be a
 * FullscreenActivity, because every click handler casts to it.
 */
package oron3.hamilton;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.share.widget.LikeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oron3.hamilton.scores.RanksFragment;
import oron3.hamilton.util.service.ServiceAPI;

public class StartGameFragment extends Fragment {

    private String mParam1;
    private String mParam2;
    private SharedPreferences dsp;
    private TextView welcome;
    private LikeView likeView;

    public StartGameFragment() {
    }
    /**
     * Builds the fragment with an empty argument bundle, so nothing is passed in; the framework
     * recreates it through the no-argument constructor above.
     */
    public static StartGameFragment newInstance() {
        StartGameFragment fragment = new StartGameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dsp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the host activity is created, including after recreation. Starting a
        // service that is already running only delivers another start request to it.
        getActivity().startService(new Intent(getActivity(), RequestTreatService.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_start_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootView = getView();
        rootView.findViewById(R.id.campaign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullscreenActivity)getActivity()).showAd();
                ((FullscreenActivity)getActivity()).play();
            }
        });

        rootView.findViewById(R.id.rankings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullscreenActivity)getActivity()).showAd();
                // Replacing the shared container and adding the change to the back stack lets the
                // back button return to this menu.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fullscreen_content, RanksFragment.newInstance())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            }
        });

        rootView.findViewById(R.id.safes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullscreenActivity)getActivity()).showAd();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fullscreen_content, new SafesFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            }
        });

        rootView.findViewById(R.id.hack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullscreenActivity)getActivity()).showAd();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fullscreen_content, new OthersSafesFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // These are kept in fields because onStart and the event handler use them, so both depend
        // on onViewCreated having run first.
        welcome = rootView.findViewById(R.id.welcome_mssg);
        likeView = rootView.findViewById(R.id.likeView);
        // Tells the Like button which fragment hosts it, so its results are delivered through this
        // fragment.
        likeView.setFragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the calls paired, so treat events
        // reach this fragment only while it is started.
        EventBus.getDefault().register(this);
        likeView.setObjectIdAndType("https://www.facebook.com/example-page", LikeView.ObjectType.PAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which touching the welcome view requires.
     * The reward is the money handed out minus what could not be placed: 10 with 2.5 left over
     * shows 7.50$, while 5 with 5 left over gives 0 and falls through to the need-more-room text.
     * With 0 and 0 the view is left untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTreatReceived(ServiceAPI.TreatResponse treatResponse) {
        if (treatResponse.spreadDesc != null) {
            double reward = treatResponse.spreadDesc.moneyToSpread - treatResponse.spreadDesc.leftovers;
            if(reward > 0) {
                welcome.setText(String.format("You recieved %.2f$ for being a loyal player.", reward));
                welcome.setVisibility(View.VISIBLE);
            }
            else if(treatResponse.spreadDesc.leftovers > 0){ // didn't spread nowhere, need more room
                welcome.setText(getString(R.string.welcome_back_need_more_room));
                welcome.setVisibility(View.VISIBLE);
            }
        } else {
            welcome.setText(String.format("Come back tommorow to recieve a loyality gift"));
            welcome.setVisibility(View.VISIBLE);
        }
    }
}
