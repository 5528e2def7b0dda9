/*
 * Uses the same ordinal-based view types and the same four layouts as the full side menu adapter,
 * but creates holders only for secondary, link and divider items. Link rows here are underlined
 * and carry no divider handling.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.interfaces.ISideMenu;
import il.co.calrivia.ten.server_response_data.SideMenuDivider;
import il.co.calrivia.ten.server_response_data.SideMenuMainItem;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class SideMenuLinksAdapter extends BaseRecyclerAdapter<ISideMenu> {
    public SideMenuLinksAdapter(@NonNull BaseApplication app, @NonNull List<ISideMenu> data) {
        super(
                app,
                data,
                R.layout.row_main_side_menu,
                R.layout.row_secondary_side_menu,
                R.layout.row_links_side_menu,
                R.layout.row_divider
        );
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        // Turns the ordinal from getItemViewType back into ISideMenuType, so both methods must
        // keep using the same enum.
        ISideMenu.ISideMenuType type = ISideMenu.ISideMenuType.values()[viewType];

        switch (type) {
            case SECONDARY:
                return new SecondaryViewHolder(view);
            case LINKS:
                return new LinksViewHolder(view);
            case DIVIDER:
                return new DividerViewHolder(view);
        }

        // A MAIN item, or any type not listed in the switch, ends up here and gets null.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getSideMenuType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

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

        public LinksViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }

        @Override
        public void updateRowData(SideMenuMainItem rowData, int position, List<Object> payloads) {
            tvTitle.setText(rowData.getTitle());
            // Adds the underline flag to the existing paint flags; rebinding leaves it set.
            tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public class DividerViewHolder extends RecyclerViewHolder<SideMenuDivider> {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateRowData(SideMenuDivider rowData, int position, List<Object> payloads) {

        }
    }
}
