/*
 * Base for fragments that show a loaded result as a vertical list. A subclass calls
 * hookRecyclerView once its view exists, because that method uses getView. When loading finishes,
 * onLoaded installs a new adapter whose item count, items and view holders all come from the
 * subclass's abstract methods. hookRecyclerView must have run before onLoaded, since onLoaded uses
 * the recyclerView field it sets.
 */
package oron3.hamilton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import oron3.LoaderFragment;

public abstract class ListLoaderFragment<T, V> extends LoaderFragment<T> {


    protected RecyclerView recyclerView;
    /**
     * Layout resource inflated for each row. When it is null, onCreateViewHolder receives a null
     * view and the subclass must supply its own.
     */
    private Integer defaultListItemLayout;

    @Override
    protected void onLoaded(View view, T result) {
            // A fresh adapter for each load makes the list read getItemCount and getItem again for
            // the new result.
            recyclerView.setAdapter(createAdapter());
    }

    protected <I extends ViewBinder<V>> RecyclerView.Adapter<I> createAdapter(){
        RecyclerView.Adapter<I> adapter = new RecyclerView.Adapter<I>() {
            @Override
            public I onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = null;
                if (defaultListItemLayout != null) {
                    LayoutInflater inflater = getLayoutInflater(null);
                    itemView = inflater.inflate(defaultListItemLayout, parent, false);
                }
                // The subclass wraps the inflated row, or null, in its binder. parent and viewType
                // are passed through unchanged.
                I binder = ListLoaderFragment.this.onCreateViewHolder(parent,itemView,viewType);
                return binder;
            }

            @Override
            public void onBindViewHolder(I holder, int position) {
                holder.bind(getItem(position));
            }

            @Override
            public int getItemCount() {
                return ListLoaderFragment.this.getItemCount();
            }
        };
        return adapter;
    }

    protected abstract  <I extends ViewBinder<V>> I onCreateViewHolder(ViewGroup parent, View view, int viewType);
    protected abstract V getItem(int position);

    protected abstract int getItemCount();


    protected void hookRecyclerView(int id) {
        hookRecyclerView(id, null);
    }

    protected void hookRecyclerView(int id, Integer defaultListItemLayout) {
        recyclerView = (RecyclerView) getView().findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.defaultListItemLayout = defaultListItemLayout;
    }
}
