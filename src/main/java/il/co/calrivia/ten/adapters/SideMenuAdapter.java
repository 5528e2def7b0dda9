/*
 * Builds the side menu from a mixed list of ISideMenu items, each drawn by one of four holders:
 * main entries with an icon, secondary entries, underlined link entries, and dividers. The view
 * type of a position is the ordinal of the item's ISideMenuType. onCreateViewHolder turns that
 * number back into the enum to choose a holder, so getItemViewType and onCreateViewHolder must
 * stay in step. The four row layouts go to the base constructor in the same order as the switch
 * cases.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.interfaces.ISideMenu;
import il.co.calrivia.ten.server_response_data.SideMenuDivider;
import il.co.calrivia.ten.server_response_data.SideMenuMainItem;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class SideMenuAdapter extends BaseRecyclerAdapter<ISideMenu> {
    private int size;

    public SideMenuAdapter(@NonNull BaseApplication app, @NonNull List<ISideMenu> data) {
        super(
                app,
                data,
                R.layout.row_main_side_menu,
                R.layout.row_secondary_side_menu,
                R.layout.row_links_side_menu,
                R.layout.row_divider
        );

        // The item count is recorded once here and does not follow later changes to the list.
        size = data.size();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        // This reverses the ordinal returned by getItemViewType. Both sides use the same enum, so
        // reordering its constants changes the numbers but still pairs each item with the right
        // holder.
        ISideMenu.ISideMenuType type = ISideMenu.ISideMenuType.values()[viewType];

        switch (type) {
            case MAIN:
                return new MainViewHolder(view);
            case SECONDARY:
                return new SecondaryViewHolder(view);
            case LINKS:
                return new LinksViewHolder(view);
            case DIVIDER:
                return new DividerViewHolder(view);
        }

        // Reached only for an enum constant that the switch does not list.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position to item type; for example, a DIVIDER item yields DIVIDER.ordinal(), which the
        // switch above maps to DividerViewHolder.
        return getItemAt(position).getSideMenuType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public class MainViewHolder extends RecyclerViewHolder<SideMenuMainItem> {
        InManageTextView tvTitle;
        ImageView ivIcon;
        RelativeLayout rlMain;

        public MainViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            rlMain = itemView.findViewById(R.id.rlMain);
        }

        @Override
        public void updateRowData(SideMenuMainItem rowData, int position, List<Object> payloads) {
            // An empty item keeps its slot: INVISIBLE still takes up layout space, so the rows
            // after it do not shift up as they would with GONE.
            if (!rowData.isEmpty()) {
                rlMain.setVisibility(View.VISIBLE);
                tvTitle.setText(rowData.getTitle());
                // The icon comes from the item's getIcon value and is loaded into ivIcon through
                // ImageUtils.
                ImageUtils.loadImage(rowData.getIcon(), ivIcon);
            } else {
                rlMain.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class SecondaryViewHolder extends RecyclerViewHolder<SideMenuMainItem> {
        InManageTextView tvTitle;

        public SecondaryViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void updateRowData(SideMenuMainItem rowData, int position, List<Object> payloads) {
            tvTitle.setText(rowData.getTitle());
        }
    }

    public class LinksViewHolder extends RecyclerViewHolder<SideMenuMainItem> {
        InManageTextView tvTitle;
        View vDivider;

        public LinksViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            vDivider = itemView.findViewById(R.id.vDivider);
        }

        @Override
        public void updateRowData(SideMenuMainItem rowData, int position, List<Object> payloads) {
            // Hides the divider only under the last item of the whole data list. With 6 items,
            // position 5 hides it and positions 0 to 4 show it.
            if (getCurrentPosition() == getData().size() - 1) {
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }
            // OR-ing adds the underline flag without clearing the others, and repeating it on
            // rebind leaves it set just once.
            tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvTitle.setText(rowData.getTitle());
        }

        /**
         * Delegates unchanged to the base class.
         */
        @Override
        protected int getCurrentPosition() {
            return super.getCurrentPosition();
        }
    }

    public class DividerViewHolder extends RecyclerViewHolder<SideMenuDivider> {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The divider layout has no data to bind.
         */
        @Override
        public void updateRowData(SideMenuDivider rowData, int position, List<Object> payloads) {

        }
    }
}
