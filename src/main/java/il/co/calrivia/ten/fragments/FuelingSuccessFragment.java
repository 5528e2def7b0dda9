/*
 * A fragment that only supplies configuration to TenBaseFragment: the fragment_fueling_success
 * layout, a transparent background, a menu-button action bar and margins. Its view, text and
 * listener hooks are empty, so everything on screen comes from the layout.
 */
package il.co.calrivia.ten.fragments;

import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.utils.Translations;

public class FuelingSuccessFragment extends TenBaseFragment {


    @Override
    protected Margins getMargins() {
        // Left and right margins are set to 0 and bottom to 1; top keeps whatever a new Margins
        // holds.
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initTexts(Translations translations) {

    }

    @Override
    protected void initListeners() {

    }


    @Override
    protected int getContentResource() {
        return R.layout.fragment_fueling_success;
    }

    @Override
    protected TenBaseFragment.BackgroundColor getBackgroundColor() {
        return TenBaseFragment.BackgroundColor.TRANSPARENT;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.MENU_BTN;
    }
}
