/*
 * RecyclerView holder that makes itself its view's click listener and keeps the last bound item
 * for the subclass's onClick.
 */
package oron3.hamilton;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewBinder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected T item;

    public ViewBinder(View view) {
        super(view);
        view.setOnClickListener(this);
    }

    public void bind(T item) {
        this.item = item;
    }
}
