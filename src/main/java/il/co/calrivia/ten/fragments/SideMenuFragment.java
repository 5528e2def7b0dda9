package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.RtlGridLayoutManager;
import il.co.calrivia.ten.adapters.SideMenuAdapter;
import il.co.calrivia.ten.adapters.SideMenuLinksAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.interfaces.ISideMenu;
import il.co.calrivia.ten.server_response_data.SideMenuDivider;
import il.co.calrivia.ten.server_response_data.SideMenuMainItem;
import il.co.calrivia.utils.Translations;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu, built from the server's menu rows. MAIN rows fill a grid of SPAN_COUNT columns,
 * its last line padded with empty cells; SECONDARY rows and then LINKS rows follow in a list,
 * with a divider between the two groups. A tap on a row is handed to the listener.
 */
public class SideMenuFragment extends TenBaseFragment {

    /**
     * The menu rows, an ArrayList of SideMenuMainItem; each row's menu type decides where it shows.
     */
    public static final String KEY_SIDE_MENU_ITEMS = "side_menu_items";

    private static final int SPAN_COUNT = 3;

    private RecyclerView rvSideMenuMain;
    private RecyclerView rvSideMenuLinks;

    private List<SideMenuMainItem> sideMenuItems = new ArrayList<>();

    private OnSideMenuItemClickListener onSideMenuItemClickListener;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_side_menu;
    }

    /**
     * The side menu bar shows the greeting; a guest's has no icon.
     */
    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return app().getUserAccountManager().getUser() != null && app().getUserAccountManager().getUser().isLoggedIn() ?
                ActionBarView.ActionBarType.SIDE_MENU :
                ActionBarView.ActionBarType.SIDE_MENU_NOT_CONNECTED;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_SIDE_MENU_ITEMS) && bundle.getSerializable(KEY_SIDE_MENU_ITEMS) != null) {
            sideMenuItems = (List<SideMenuMainItem>) bundle.getSerializable(KEY_SIDE_MENU_ITEMS);
        }
    }

    /**
     * Pushed again while showing, the menu takes the new rows.
     */
    @Override
    public void refreshFragmentContent(Bundle bundle) {
        super.refreshFragmentContent(bundle);
        if (bundle != null) {
            loadBundleData(bundle);
        }
        if (rvSideMenuMain != null) {
            initAdapters();
        }
    }

    @Override
    protected void initViews(View rootView) {
        rvSideMenuMain = rootView.findViewById(R.id.rvSideMenuMain);
        rvSideMenuLinks = rootView.findViewById(R.id.rvSideMenuLinks);
    }

    @Override
    protected void initTexts(Translations translations) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        List<ISideMenu> mainRows = new ArrayList<>();
        List<ISideMenu> secondaryRows = new ArrayList<>();
        List<ISideMenu> linkRows = new ArrayList<>();
        for (SideMenuMainItem item : sideMenuItems) {
            switch (item.getSideMenuType()) {
                case MAIN:
                    mainRows.add(item);
                    break;
                case SECONDARY:
                    secondaryRows.add(item);
                    break;
                case LINKS:
                    linkRows.add(item);
                    break;
            }
        }
        // Empty cells complete the grid's last line, so its items keep their columns. For example
        // 7 items in 3 columns get 2 empty cells.
        while (mainRows.size() % SPAN_COUNT != 0) {
            mainRows.add(new SideMenuMainItem(ISideMenu.ISideMenuType.MAIN, true));
        }

        List<ISideMenu> listRows = new ArrayList<>(secondaryRows);
        if (!secondaryRows.isEmpty() && !linkRows.isEmpty()) {
            listRows.add(new SideMenuDivider());
        }
        listRows.addAll(linkRows);

        SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(app(), mainRows);
        sideMenuAdapter.setOnItemSelectedListener((item, position, view) -> onRowSelected(item));
        rvSideMenuMain.setLayoutManager(new RtlGridLayoutManager(app(), SPAN_COUNT));
        rvSideMenuMain.setAdapter(sideMenuAdapter);

        SideMenuLinksAdapter sideMenuLinksAdapter = new SideMenuLinksAdapter(app(), listRows);
        sideMenuLinksAdapter.setOnItemSelectedListener((item, position, view) -> onRowSelected(item));
        rvSideMenuLinks.setLayoutManager(new LinearLayoutManager(app()));
        rvSideMenuLinks.setAdapter(sideMenuLinksAdapter);
    }

    /**
     * Dividers and empty grid cells do nothing when tapped.
     */
    private void onRowSelected(ISideMenu item) {
        if (item instanceof SideMenuMainItem && !((SideMenuMainItem) item).isEmpty() && onSideMenuItemClickListener != null) {
            onSideMenuItemClickListener.onSideMenuItemClick((SideMenuMainItem) item);
        }
    }

    public void setOnSideMenuItemClickListener(OnSideMenuItemClickListener onSideMenuItemClickListener) {
        this.onSideMenuItemClickListener = onSideMenuItemClickListener;
    }

    public interface OnSideMenuItemClickListener {
        /**
         * The row carries its link: getType() and getRoute() (a deep link such as
         * iten://?page=stations), and getUrl().
         */
        void onSideMenuItemClick(SideMenuMainItem sideMenuMainItem);
    }
}
