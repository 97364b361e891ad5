// Replaces jkit's BaseRecyclerAdapter (com.jstudio.jkit, not served): a RecyclerView adapter whose rows come from a layout per view type
package com.jstudio.jkit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import kotlinx.android.extensions.LayoutContainer;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.Holder> {

    /** A row; its view is the container that Kotlin's synthetic view properties look into. */
    public static class Holder extends RecyclerView.ViewHolder implements LayoutContainer {
        public Holder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public View getContainerView() {
            return itemView;
        }
    }

    protected final Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @LayoutRes
    public abstract int setViewLayout(int type);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(setViewLayout(viewType), parent, false));
    }
}
