/*
 * Logs the user in, either through the Facebook SDK's current profile or with a typed full name,
 * and moves on when the background service reports success. onCreate registers a local broadcast
 * receiver, then either tries a login at once when an unexpired access token exists, or registers
 * a login callback through the host activity's callback manager. tryLogin shows a progress dialog
 * and asks HamiltonIntentService to log in; its answer comes back as a broadcast that dismisses
 * the dialog and then either proceeds or shows the error. Answers that arrive while the fragment
 * is not resumed are kept and replayed in onResume.
 */
package oron3.hamilton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import oron3.hamilton.util.service.ServiceAPI;

public class FragmentLogin extends Fragment {
    private EditText fullname;
    /**
     * A login result that arrived while paused, handled on resume.
     */
    private Intent pausedResult;

    public FragmentLogin() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentLogin.
     */
    public static FragmentLogin newInstance() {
        FragmentLogin fragment = new FragmentLogin();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until destroy, so a result that comes while the user is away is not lost.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reciever, new IntentFilter("oron3.hamilton.broadcasts.BROADCAST_LOGIN_RESULT"));
        // With a valid token no callback is registered; fullname is still null at this point, so
        // tryLogin acts only if the SDK has a current profile.
        if(AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            tryLogin();
        }else{
            LoginManager.getInstance().registerCallback(((FullscreenActivity)getActivity()).getCallbackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Posting to a Handler runs tryLogin on a later turn of this thread's message
                    // loop rather than inside the SDK callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            tryLogin();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    SimpleDialog.showDialog(getChildFragmentManager(), "Login with facebook was canceled ", "ON_OK_NICE");
                }

                @Override
                public void onError(FacebookException e) {
                    SimpleDialog.showDialog(getChildFragmentManager(), "Login with facebook failed : "+e.getMessage(), "ON_OK_NICE");
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_login, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fullname = (EditText) view.findViewById(R.id.fullname);
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               tryLogin();
           }
        });
    }

    private void tryLogin() {
        Profile profile = Profile.getCurrentProfile();
        if(profile!=null) {
            // The profile's id and name are sent; with no profile the id is null and the typed
            // name is used instead.
            SimpleDialog.showProgressDialog(getChildFragmentManager(), getActivity().getString(R.string.registering), false);
            HamiltonIntentService.login(getActivity(), profile.getId(), profile.getName());
        }else {
            // An empty name shows the required-field error instead of logging in; before the view
            // exists fullname is null and nothing happens.
            if (fullname != null && fullname.getText() != null && fullname.getText().toString().length() > 0) {
                SimpleDialog.showProgressDialog(getChildFragmentManager(), getActivity().getString(R.string.registering), false);
                HamiltonIntentService.login(getActivity(), null, fullname.getText().toString());
            } else if (fullname != null) {
                fullname.setError(getActivity().getString(R.string.fullname_req));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login that finished while paused, failed or not, is picked up here.
        if(pausedResult != null) {
            reciever.onReceive(getActivity(), pausedResult);
            pausedResult = null;
        } else if(ServiceAPI.isLoggedIn()) {
            proceed();
        }
    }

    /**
     * Casts the host activity, so this fragment works only inside FullscreenActivity.
     */
    private void proceed() {
            ((FullscreenActivity) getActivity()).proceed();
    }

    private BroadcastReceiver reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the fragment is not resumed, the intent is only stored for onResume, and a
            // later intent replaces an earlier one.
            if(!isResumed()) {
                pausedResult = intent;
                return;
            }
            Bundle extras = intent.getExtras();
            SimpleDialog.sendDismissActionBroadcast(context);
            if(extras.getBoolean("success",false)){
                proceed();
            }else {
                String errStr = extras.getString("error", null);
                // Any error text is appended after a space, so an error of "timeout" gives
                // "Couldnt login timeout".
                String errTxt = "Couldnt login";
                if(errStr != null){
                    errTxt+= " "+errStr;
                }
                SimpleDialog.showDialog(getChildFragmentManager(), errTxt, "ON_OK_NICE");
            }
        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reciever);
    }


}
