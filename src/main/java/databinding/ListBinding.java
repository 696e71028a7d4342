/*
 * Wraps a list layout whose root is itself a RecyclerView, so root and recyclerView are the same
 * view. inflate never lets the inflater attach the view; it adds the view to parent itself when
 * asked, then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dk.jyllandsposten.finans.R;

/** Binding for list: a RecyclerView that is also the root. */
public final class ListBinding {

    public final RecyclerView root;

    public final RecyclerView recyclerView;

    private ListBinding(RecyclerView root) {
        this.root = root;
        this.recyclerView = root;
    }

    public static ListBinding bind(View rootView) {
        // A root view that is not a RecyclerView throws ClassCastException here.
        return new ListBinding((RecyclerView) rootView);
    }

    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
