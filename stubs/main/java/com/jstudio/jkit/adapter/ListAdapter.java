// Replaces jkit's ListAdapter (com.jstudio.jkit, not served): a BaseRecyclerAdapter over a list, with an item click block
package com.jstudio.jkit.adapter;

import android.content.Context;
import android.view.View;
import androidx.annotation.NonNull;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class ListAdapter<T> extends BaseRecyclerAdapter {

    private List<T> collection;
    private Function3<View, Integer, T, Unit> onItemClickBlock;

    public ListAdapter(Context context) {
        this(context, null);
    }

    public ListAdapter(Context context, List<T> collection) {
        super(context);
        this.collection = asArrayList(collection);
    }

    private static <T> List<T> asArrayList(List<T> list) {
        return list == null || list instanceof ArrayList ? list : new ArrayList<>(list);
    }

    public abstract void fillContent(@NonNull Holder holder, int position, T entity);

    public List<T> getCollection() {
        return collection;
    }

    /** Shows [data]: an ArrayList is kept as it is, any other list is copied. */
    public void setData(List<T> data) {
        collection = asArrayList(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (collection != null) collection.clear();
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        collection.remove(position);
        notifyItemRemoved(position);
    }

    public T getItem(int position) {
        return collection.get(position);
    }

    @Override
    public int getItemCount() {
        return collection == null ? 0 : collection.size();
    }

    /** Called with the row's view, its position and its item when a row is clicked. */
    public void setOnItemClickBlock(Function3<View, Integer, T, Unit> block) {
        onItemClickBlock = block;
    }

    public Function3<View, Integer, T, Unit> getOnItemClickBlock() {
        return onItemClickBlock;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        fillContent(holder, position, getItem(position));
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (onItemClickBlock != null && at != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                onItemClickBlock.invoke(v, at, getItem(at));
            }
        });
    }
}
