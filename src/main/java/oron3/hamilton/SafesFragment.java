/*
 * Shows the current user's stats: the money total goes into a text view and the user's safes fill
 * the list. loadInBackground fetches the stats. onLoaded writes the money text and stores the
 * safes before the base class builds the adapter from getItem and getItemCount. Rows use
 * layout_safe_item, and taps on them do nothing.
 */
package oron3.hamilton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;

import oron3.hamilton.datatypes.Safe;
import oron3.hamilton.datatypes.UserStats;
import oron3.hamilton.util.AndroidUtils;
import oron3.hamilton.util.service.ServiceAPI;

public class SafesFragment extends ListLoaderFragment<UserStats, Safe> {

    /**
     * The user's safes from the last load, read by getItem and getItemCount.
     */
    private ArrayList<Safe> safes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hookSwipeRefresh(R.id.swipeRefresh);
        hookRecyclerView(R.id.recyclerView,R.layout.layout_safe_item);
    }

    @Override
    protected UserStats loadInBackground() {
        UserStats result = null;

        try {
            result=ServiceAPI.getInstance().getUserStats();
        } catch (IOException e) {
            // An IOException is printed and null is returned as the result.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onLoaded(View view, UserStats result) {
        // Money is shown with two decimals in the default locale, so 12.5 becomes "12.50".
        AndroidUtils.setText(view,R.id.money,String.format("%.2f",result.money));
        this.safes=result.safes;
        // Stored before super.onLoaded so the adapter created there reads this load's safes.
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
     * Static, so it holds no link to the fragment. Unlike the holder in OthersSafesFragment, bind
     * does not call super.bind.
     */
    public static class SafeViewHolder extends ViewBinder<Safe> {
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
            // graphId 7 shows as "Safe 7". actual and capacity use two decimals.
            safeId.setText("Safe "+data.graphId);
            safeActual.setText(String.format("%.2f", data.actual));
            safeCapacity.setText(String.format("%.2f", data.capacity));
            safeOwner.setText(data.displayName);
        }

        /**
         * Clicks on the user's own safes are ignored.
         */
        @Override
        public void onClick(View v) {

        }
    }

}
