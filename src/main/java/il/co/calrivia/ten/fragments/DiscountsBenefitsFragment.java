/*
 * Gives the base fragment the discounts-and-benefits layout and null as the action bar type, and
 * adds no views, texts or listeners of its own.
 */
package il.co.calrivia.ten.fragments;

import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.utils.Translations;

public class DiscountsBenefitsFragment extends TenBaseFragment {


    @Override
    protected int getContentResource() {
        return R.layout.fragment_discounts_benefits;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return null;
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
}
