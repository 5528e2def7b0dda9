/*
 * Base RecyclerView adapter holding a list of items and a list of layout resources indexed by view
 * type. onCreateViewHolder inflates the layout at the view-type index and passes it to the
 * subclass's factory, and binding hands each holder its item, position and payloads through
 * updateRowData. Holders are inner classes. A click on the row, or on any view passed to
 * onItemViewClick, looks up the item at the holder's current position and reports it to the
 * registered OnItemSelectedListener.
 */
package il.co.calrivia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.RecyclerViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Index i holds the layout for view type i; getItemViewType keeps the default of 0 here, so
     * without an override only the first layout is used.
     */
    private final int[] layoutResourcesArr;
    private List<T> mItems;
    private OnItemSelectedListener<T> onItemSelectedListener;
    private final BaseApplication baseApplication;

    public BaseRecyclerAdapter(BaseApplication application, List<T> items, int... layoutResources) {
        this.baseApplication = application;
        this.layoutResourcesArr = layoutResources;
        // The list is kept by reference, so changes made through this adapter also change the
        // caller's list.
        this.mItems = items;
        inflater = LayoutInflater.from(baseApplication);
    }

    public abstract RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType);

    protected BaseApplication app() {
        return baseApplication;
    }

    public List<T> getData() {
        return mItems;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setNewData(List<T> items) {
        // Clears before adding, so passing the adapter's own list (getData()) leaves it empty.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        // The insert starts at the old size; e.g. 5 existing items plus 3 new ones notify a range
        // starting at 5 with count 3.
        int positionStart = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void addItemsToTop(List<T> items) {
        // New items take indexes from 0 on, and existing rows shift down by items.size().
        mItems.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }

    public T getItemAt(int index) {
        // Null for an empty list or a negative index, such as NO_POSITION (-1) from a holder with
        // no adapter position; an index at or past the size still throws.
        return mItems.isEmpty() || index < 0 ? null : mItems.get(index);
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getItemCount() {
        //if the list is not initialized
        if (mItems == null) {
            // Creates an empty list the first time a count is asked for when none was given, so
            // later add calls have a list to write into.
            mItems = new ArrayList<>();
        }
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // The argument is ignored, and stable ids are always turned on.
        super.setHasStableIds(true);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, getInflater().inflate(layoutResourcesArr[viewType], null), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // Binding goes through this payload overload; the two-argument onBindViewHolder is left to
        // subclasses.
        holder.updateRowData(getItemAt(position), position, payloads);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void notifyOnItemSelected(int position, View view) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getItemAt(position), position, view);
        }
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item, int position, View view);
    }

    public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onClickListener);
        }

        /**
         * Field initializers run after super(itemView) returns and before the constructor body, so
         * the constructor already sees this listener even though it is declared below it.
         */
        private final View.OnClickListener onClickListener = view -> notifyOnItemSelected(getAdapterPosition(), view);

        protected void onItemViewClick(View view) {
            view.setOnClickListener(onClickListener);
        }

        protected int getCurrentPosition() {
            return getAdapterPosition();
        }

        public abstract void updateRowData(T item, int position, List<Object> payloads);

        protected void setClickable(boolean clickable) {
            itemView.setClickable(clickable);
        }

        @SuppressWarnings("unchecked")
        protected T getItem() {
            // The holder's T shadows the adapter's T, hence the unchecked cast; the result is null
            // when the holder has no adapter position.
            return (T) getItemAt(getAdapterPosition());
        }
    }
}
