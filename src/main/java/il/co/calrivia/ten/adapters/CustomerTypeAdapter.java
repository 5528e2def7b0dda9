/*
 * Lists customer types with single selection by position. The position is held in selectedType,
 * which all holders share. A tap stores the row's position, calls notifyDataSetChanged so every
 * row rebinds and recomputes its look from that field, and then hands the tapped type to the
 * listener. Callers read the choice with getSelectedType. It stays UNSELECTED_TYPE until the first
 * tap, and it is a position, not an id.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.CustomerType;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * Customer type rows to pick one from: icon, title and subtitle. The selected row shows its "on"
 * icon, a bold title and a filled mark; the others their "off" icon and an empty mark.
 */
public class CustomerTypeAdapter extends BaseRecyclerAdapter<CustomerType> {

    /**
     * No type is selected. Valid positions are 0 and up.
     */
    public static final int UNSELECTED_TYPE = -1;

    /**
     * Starts unselected, so no row draws as selected and no mark is filled until a row is tapped.
     */
    private int selectedType = UNSELECTED_TYPE;
    /**
     * May stay null. The click handler checks it before calling.
     */
    private OnSelectedCustomerTypeClickListener onSelectedCustomerTypeClickListener;

    public CustomerTypeAdapter(BaseApplication app, List<CustomerType> items) {
        super(app, items, R.layout.row_customer_type);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new CustomerTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public void setOnSelectedTypeClickListener(OnSelectedCustomerTypeClickListener onSelectedCustomerTypeClickListener) {
        this.onSelectedCustomerTypeClickListener = onSelectedCustomerTypeClickListener;
    }

    /**
     * Returns a position in the list, not the type itself, or UNSELECTED_TYPE if nothing was
     * tapped. The caller maps it to a type through the adapter's data.
     */
    public int getSelectedType() {
        return selectedType;
    }

    private class CustomerTypeViewHolder extends RecyclerViewHolder<CustomerType> {
        private final ImageView ivCustomerType;
        private final ImageView ivCustomerTypeCheck;
        private final InManageTextView tvCustomerTypeTitle;
        private final InManageTextView tvCustomerTypeSubtitle;

        private CustomerTypeViewHolder(View itemView) {
            super(itemView);
            ivCustomerType = itemView.findViewById(R.id.ivCustomerType);
            ivCustomerTypeCheck = itemView.findViewById(R.id.ivCustomerTypeCheck);
            tvCustomerTypeTitle = itemView.findViewById(R.id.tvCustomerTypeTitle);
            tvCustomerTypeSubtitle = itemView.findViewById(R.id.tvCustomerTypeSubtitle);
        }

        @Override
        public void updateRowData(final CustomerType customerType, final int position, List<Object> payloads) {
            // This single comparison drives the title weight, the check mark and the choice of
            // icon. After a tap's full refresh, exactly the tapped row matches.
            boolean selected = position == selectedType;
            tvCustomerTypeTitle.setText(customerType.getTitle());
            tvCustomerTypeTitle.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tvCustomerTypeSubtitle.setText(customerType.getSubtitle());
            // The subtitle must not be null, since isEmpty is called on it. An empty subtitle
            // hides the view, so the row has no blank line.
            tvCustomerTypeSubtitle.setVisibility(customerType.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
            ivCustomerTypeCheck.setImageResource(selected ? R.drawable.ic_gallery_circle_on : R.drawable.ic_gallery_circle_off);

            // The general icon stands in for a type without its own on and off icons.
            String icon = selected ? customerType.getIconOnUrl() : customerType.getIconOffUrl();
            // The chosen icon URL must not be null. For example, a selected row whose on-icon URL
            // is "" loads getIcon() instead, while a non-empty on-icon URL is loaded as is.
            ImageUtils.loadImage(icon.isEmpty() ? customerType.getIcon() : icon, ivCustomerType);

            // The full refresh redraws the previously selected row as unselected.
            itemView.setOnClickListener(v -> {
                // The position captured at bind time is stored. Because every bind resets the
                // listener, it is the row's position as of its last bind.
                selectedType = position;
                notifyDataSetChanged();
                if (onSelectedCustomerTypeClickListener != null) {
                    // Runs after selectedType is updated, so calling getSelectedType inside the
                    // listener already returns the tapped position.
                    onSelectedCustomerTypeClickListener.selectedType(customerType);
                }
            });
        }
    }

    /**
     * Receives the tapped type itself. Its position is available through getSelectedType.
     */
    public interface OnSelectedCustomerTypeClickListener {
        void selectedType(CustomerType customerType);
    }
}
