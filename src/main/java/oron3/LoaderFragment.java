/*
 * Runs one background load for a screen through the loader framework and ties it to a
 * pull-to-refresh spinner. onActivityCreated and refresh both restart loader 0, whose task calls
 * the subclass's loadInBackground off the main thread and passes the result to onLoaded together
 * with the fragment's root view. hookSwipeRefresh has to run before a load starts, because the
 * spinner field is dereferenced when loading starts and finishes.
 */
package oron3;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class LoaderFragment<T> extends Fragment implements LoaderManager.LoaderCallbacks<T> {
    protected SwipeRefreshLayout swiperefresh;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restarting rather than initializing throws away any earlier result for id 0, so each
        // activity creation loads afresh.
        getLoaderManager().restartLoader(0,null,this);
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<T>(getActivity()) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                LoaderFragment.this.onStartLoading();
                // forceLoad makes every start run a new load, since this loader keeps no result to
                // hand back again.
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                cancelLoad();
            }

            @Override
            public T loadInBackground() {
                return LoaderFragment.this.loadInBackground();
            }
        };
    }

    protected void onStartLoading() {
        swiperefresh.setRefreshing(true);
    }

    protected abstract T loadInBackground();

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        swiperefresh.setRefreshing(false);
        onLoaded(getView(),data);
    }
    protected abstract void onLoaded(View view, T data);

    @Override
    public void onLoaderReset(Loader<T> loader) {

    }

    protected void hookSwipeRefresh(int id) {
        swiperefresh = ((SwipeRefreshLayout)getView().findViewById(id));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    protected void refresh() {
        getLoaderManager().restartLoader(0,null,this);
    }
}
