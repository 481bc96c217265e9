/*
 * Lists safes that the service API returns for other users. loadInBackground fetches the list, and
 * onLoaded stores it in the safes field before the base class builds the adapter. Each row is
 * inflated from layout_safe_item and bound by SafeViewHolder. Tapping a row pops the whole
 * fragment back stack and asks the hosting FullscreenActivity to play that safe's graph.
 */
package oron3.hamilton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.ArrayList;

import oron3.hamilton.datatypes.Safe;
import oron3.hamilton.util.service.ServiceAPI;

public class OthersSafesFragment extends ListLoaderFragment<ArrayList<Safe>, Safe> {

    /**
     * Set in onLoaded and read by getItem and getItemCount, so it must hold the result before the
     * adapter is created.
     */
    private ArrayList<Safe> safes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_others_safes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hookSwipeRefresh(R.id.swipeRefresh);
        hookRecyclerView(R.id.recyclerView,R.layout.layout_safe_item);
    }

    @Override
    protected ArrayList<Safe> loadInBackground() {
        ArrayList<Safe> result = null;

        try {
            result=ServiceAPI.getInstance().getOthersSafes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onLoaded(View view, ArrayList<Safe> result) {
        this.safes=result;
        // The field is assigned before super.onLoaded so the adapter created there reads this
        // load's list.
        super.onLoaded(view, result);
    }

    @Override
    protected Safe getItem(int position) {
        return safes.get(position);
    }

    @Override
    protected SafeViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new SafeViewHolder(view);
    }


    @Override
    protected int getItemCount() {
        return safes.size();
    }



    /**
     * Non-static, so onClick can reach the fragment's getActivity.
     */
    public class SafeViewHolder extends ViewBinder<Safe> {
        private final TextView safeId;
        private final TextView safeActual;
        private final TextView safeCapacity;
        private final TextView safeOwner;

        public SafeViewHolder(View itemView) {
            super(itemView);

            safeId = (TextView)itemView.findViewById(R.id.safeId);
            safeActual = (TextView)itemView.findViewById(R.id.safeActual);
            safeCapacity = (TextView)itemView.findViewById(R.id.safeCapacity);
            safeOwner = (TextView)itemView.findViewById(R.id.safeOwner);
        }



        @Override
        public void bind(Safe data) {
            super.bind(data);

            // graphId 7 shows as "Safe 7". actual and capacity use two decimals in the default
            // locale, so 3.456 shows as "3.46".
            safeId.setText("Safe "+data.graphId);
            safeActual.setText(String.format("%.2f", data.actual));
            safeCapacity.setText(String.format("%.2f", data.capacity));
            safeOwner.setText(data.displayName);
        }

        @Override
        public void onClick(View v) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry
            // before play runs. The host activity must be a FullscreenActivity for the cast to
            // succeed.
            getActivity().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            ((FullscreenActivity)getActivity()).play(item.graphId);
        }
    }

}
