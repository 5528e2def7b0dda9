/*
 * Shows personal zone menu entries in a single row layout, used as the grid nested inside
 * PersonalZoneAdapter's menu row. Each MenuItemViewHolder shows an entry's title and icon. When
 * the row is tapped, it passes the entry's route to the deeplink listener set through
 * setOnDeeplinkClickListener. That listener is read at tap time, and taps are ignored while it is
 * null.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.fragments.PersonalZoneFragment;
import il.co.calrivia.ten.server_response_data.PersonalZoneItem;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class PersonalZoneMenuItemsAdapter extends BaseRecyclerAdapter<PersonalZoneItem> {

    private PersonalZoneFragment.OnItemSelectedListener onDeeplinkClickListener;

    public PersonalZoneMenuItemsAdapter(BaseApplication app, List<PersonalZoneItem> data) {
        super(app, data, R.layout.row_personal_zone_menu_item);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        // Every position uses the same holder because only one layout is registered in the
        // constructor.
        return new MenuItemViewHolder(itemView);
    }

    public void setOnDeeplinkClickListener(PersonalZoneFragment.OnItemSelectedListener onDeeplinkClickListener) {
        this.onDeeplinkClickListener = onDeeplinkClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    private class MenuItemViewHolder extends BaseRecyclerAdapter<PersonalZoneItem>.RecyclerViewHolder<PersonalZoneItem> {
        private ImageView ivRowPersonalZoneMenuItem;
        private InManageTextView tvRowPersonalZoneMenuItem;

        private MenuItemViewHolder(View itemView) {
            super(itemView);
            ivRowPersonalZoneMenuItem = itemView.findViewById(R.id.ivRowPersonalZoneMenuItem);
            tvRowPersonalZoneMenuItem = itemView.findViewById(R.id.tvRowPersonalZoneMenuItem);
        }

        @Override
        public void updateRowData(PersonalZoneItem item, int position, List<Object> listPayloads) {
            tvRowPersonalZoneMenuItem.setText(item.getTitle());
            ImageUtils.loadImage(item.getIcon(), ivRowPersonalZoneMenuItem);
            // The whole row is the tap target. A new listener captures the current item on each
            // bind, so a recycled row reports the route of the entry it currently shows.
            itemView.setOnClickListener(v ->{
                if(onDeeplinkClickListener == null) return;

                onDeeplinkClickListener.onDeepLinkSelected(item.getRoute());
            });

        }
    }
}
