/*
 * A custom action bar inflated from one layout that holds three alternative bars: main, side menu
 * and main fragment. setActionBarType shows at most one of them and sets the menu/back image and
 * whether the logo is enabled. The stored ActionBarType also decides what a menu/back tap means:
 * handelMenuAndBackBtnClicks maps it to onBackClick or onMenuClick. initClickListener must be
 * called after construction to route taps to the caller. setGreeting copies a greeting's text and
 * icon into both the side-menu and main-fragment copies of the connection title and icon.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.Greeting;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Arrays;
import java.util.List;

public class ActionBarView extends RelativeLayout {

    public static final String SIDE_MENU_CONNECTION_TITLE = "side_menu_connection_title";
    private OnActionBarClickListener onActionBarClickListener;
    private ActionBarType actionBarType;
    private View vActionBarMainFragment;
    private ImageView ivLogo;
    private ImageView ivMenuAndBackBtn;
    private View vActionBarMain;
    private View vActionBarSideMenu;
    /**
     * Each of these three lists has two entries: index 0 comes from the side-menu bar and index 1
     * from the main-fragment bar, because both sub-layouts reuse the same view ids.
     */
    private List<InManageTextView> tvConnectionTitle;
    private List<ImageView> ivIcons;
    private List<View> ivMenuAndBackBtnSideMenu;


    public ActionBarView(Context context) {
        super(context);
        initView(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * In the layout editor (edit mode) only inflation runs, so the preview never reaches the
     * reference lookup or the BaseApplication user lookup.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_action_bar, this);
        if (!isInEditMode()) {
            initViewReference();
        }
    }


    private void initViewReference() {
        ivMenuAndBackBtn = findViewById(R.id.ivMenuAndBackBtn);
        ivLogo = findViewById(R.id.ivLogo);
        vActionBarSideMenu = findViewById(R.id.vActionBarSideMenu);
        vActionBarMain = findViewById(R.id.vActionBarMain);
        vActionBarMainFragment = findViewById(R.id.vActionBarMainFragment);
        // The ids repeat across sub-bars, so each lookup is scoped to its parent bar; a plain
        // findViewById on this view would return only the first match.
        tvConnectionTitle = Arrays.asList(
                ((InManageTextView) vActionBarSideMenu.findViewById(R.id.tvConnectionTitle)),
                ((InManageTextView) vActionBarMainFragment.findViewById(R.id.tvConnectionTitle))
                );
        if (BaseApplication.getApp().getUserAccountManager().getUser() != null && BaseApplication.getApp().getUserAccountManager().getUser().isLoggedIn()) {
            ivIcons = Arrays.asList(
                    ((ImageView) vActionBarSideMenu.findViewById(R.id.ivIcon)),
                    (( ImageView)vActionBarMainFragment.findViewById(R.id.ivIcon))
            );
        } else {
            ivIcons = Arrays.asList(
                    ((ImageView) vActionBarSideMenu.findViewById(R.id.ivIcon)),
                    (( ImageView)vActionBarMainFragment.findViewById(R.id.ivIcon))
            );

        }
        ivMenuAndBackBtnSideMenu = Arrays.asList(
                vActionBarSideMenu.findViewById(R.id.ivMenuAndBackBtnSideMenu),
                vActionBarMainFragment.findViewById(R.id.ivMenuAndBackBtnSideMenu)
        );
        // Every instance starts as ONLY_TEN_LOGO. This must come after the lookups above, because
        // setActionBarType touches those views.
        setActionBarType(ActionBarType.ONLY_TEN_LOGO);
    }

    /**
     * Until this is called, no tap reaches any callback. It attaches the shared onClickListener to
     * the main button, the logo, both connection titles and both side-menu buttons; the icons get
     * no click handling.
     */
    public void initClickListener(OnActionBarClickListener onActionBarClickListener) {
        this.onActionBarClickListener = onActionBarClickListener;
        ivMenuAndBackBtn.setOnClickListener(onClickListener);
        ivLogo.setOnClickListener(onClickListener);
        for(InManageTextView view : tvConnectionTitle) {
            view.setOnClickListener(onClickListener);
        }
        for (View view : ivMenuAndBackBtnSideMenu) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Taps are dispatched by view id, so both copies of tvConnectionTitle and of
     * ivMenuAndBackBtnSideMenu behave the same. Other ids, and any tap before a listener is set,
     * are ignored.
     */
    private final OnClickListener onClickListener = view -> {
        if (onActionBarClickListener != null) {
            switch (view.getId()) {
                case R.id.ivLogo:
                    onActionBarClickListener.onLogoClick();
                    break;
                case R.id.ivMenuAndBackBtn:
                case R.id.ivMenuAndBackBtnSideMenu:
                    // The main button and the side-menu buttons share this path; the current
                    // actionBarType decides whether it means back or menu.
                    handelMenuAndBackBtnClicks();
                    break;
                case R.id.tvConnectionTitle:
                    if (onActionBarClickListener != null) {
                        onActionBarClickListener.onLogin();
                    }
                    break;

            }
        }
    };

    /**
     * will be fired only if {@link #onActionBarClickListener} has been initiated
     */
    private void handelMenuAndBackBtnClicks() {
        // ONLY_TEN_LOGO, NONE and LOGO_DISABLE_NO_BACK have no case, so a menu/back tap in those
        // modes fires nothing.
        switch (actionBarType) {
            case BACK_BTN:
                onActionBarClickListener.onBackClick();
                break;
            case SIDE_MENU:
                onActionBarClickListener.onBackClick();
                break;
            case SIDE_MENU_NOT_CONNECTED:
                onActionBarClickListener.onBackClick();
                break;
            case MENU_BTN:
                onActionBarClickListener.onMenuClick();
                break;
            case MAIN_SCREEN:
                onActionBarClickListener.onMenuClick();
                break;
            case LOGO_DISABLE_WITH_BACK:
                onActionBarClickListener.onBackClick();
                break;
        }
    }

    public void setActionBarType(ActionBarType actionBarType) {
        this.actionBarType = actionBarType;
        // All three bars are hidden and the logo is re-enabled first, so no bar visibility or logo
        // disabling carries over from the previous type. For example, LOGO_DISABLE_NO_BACK
        // followed by MENU_BTN leaves the logo clickable again. The icon and button visibility is
        // not reset here.
        vActionBarMain.setVisibility(GONE);
        vActionBarSideMenu.setVisibility(GONE);
        vActionBarMainFragment.setVisibility(GONE);
        ivLogo.setEnabled(true);
        switch (actionBarType) {
            case MENU_BTN:
                vActionBarMain.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setImageResource(R.drawable.ic_action_bar_menu);
                break;
            case BACK_BTN:
                vActionBarMain.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setImageResource(R.drawable.ic_action_bar_back);
                break;
            case ONLY_TEN_LOGO:
                vActionBarMain.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setVisibility(GONE);
                break;
            case SIDE_MENU:
                vActionBarSideMenu.setVisibility(VISIBLE);
                ivIcons.get(0).setVisibility(VISIBLE);
                break;
            case SIDE_MENU_NOT_CONNECTED:
                vActionBarSideMenu.setVisibility(VISIBLE);
                // INVISIBLE keeps the icon's space in the layout. SIDE_MENU sets it back to
                // visible.
                ivIcons.get(0).setVisibility(INVISIBLE);
                break;
            case MAIN_SCREEN:
                ivMenuAndBackBtn.setVisibility(VISIBLE);
                vActionBarMainFragment.setVisibility(VISIBLE);
                break;
            case LOGO_DISABLE_NO_BACK:
                vActionBarMain.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setVisibility(GONE);
                ivLogo.setEnabled(false);
                break;
            case LOGO_DISABLE_WITH_BACK:
                vActionBarMain.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setVisibility(VISIBLE);
                ivMenuAndBackBtn.setImageResource(R.drawable.ic_action_bar_back);
                ivLogo.setEnabled(false);
                break;

            // NONE leaves all three bars hidden.
            case NONE:
                break;
        }
    }

    public void setGreeting(Greeting greeting) {
        // A null greeting leaves the current text and icons as they are. Both copies get the same
        // values, so whichever bar is shown matches.
        if (greeting != null) {
            for(InManageTextView view : tvConnectionTitle) {
                view.setText(greeting.getText());
            }
            for (ImageView view : ivIcons) {
                ImageUtils.loadImage(greeting.getIcon(), view);
            }
        }
    }

    /**
     * Each value selects the visible bar in setActionBarType and the meaning of a menu/back tap in
     * handelMenuAndBackBtnClicks.
     */
    public enum ActionBarType {
        MENU_BTN, BACK_BTN, ONLY_TEN_LOGO, SIDE_MENU, SIDE_MENU_NOT_CONNECTED, MAIN_SCREEN, NONE, LOGO_DISABLE_NO_BACK, LOGO_DISABLE_WITH_BACK
    }

    /**
     * onLogin fires from either connection title; onLogoClick fires only while the logo is
     * enabled.
     */
    public interface OnActionBarClickListener {
        void onBackClick();

        void onMenuClick();

        void onLogoClick();

        void onLogin();
    }

}
