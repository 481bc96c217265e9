/*
 * Loading screen whose label gains and loses trailing dots once a second.
 */
package oron3.hamilton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class WaitFragment extends Fragment {
    private TextView loading;
    private String loadingString;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wait, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading = view.findViewById(R.id.loading);
        loadingString = getString(R.string.loading);
        // The runnable reposts itself every 1000 ms with no stop condition, and the layout's own
        // text shows until the first run. i bounces between 0 and 3, with dir flipping at each
        // end, so the dot counts go 1, 2, 3, 2, 1, 0, 1 and so on.
        loading.postDelayed(new Runnable() {
            int i = 1;
            int dir = 1;
            @Override
            public void run() {
                switch(i) {
                    default: break;
                    case 0: loading.setText(loadingString); break;
                    case 1: loading.setText(loadingString + ".");break;
                    case 2: loading.setText(loadingString + "..");break;
                    case 3: loading.setText(loadingString + "...");break;
                }
                i += dir;
                if (i == 3 || i == 0) {
                    dir = -dir;
                }
                loading.postDelayed(this, 1000);
            }
        }, 1000);
    }
}
