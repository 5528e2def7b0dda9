/*
 * Receives a server response through its arguments under the key "getAccumulationBenefits" and
 * keeps the benefit list from that response in a field.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.server_response_data.AccumulationBenefit;
import il.co.calrivia.ten.servers_responses.GetAccumulationBenefitsResponse;
import il.co.calrivia.utils.Translations;

import java.util.ArrayList;
import java.util.List;

public class AccumulationBenefitsFragment extends TenBaseFragment {

    /**
     * Starts empty so the field is not null before the arguments are read; it is replaced by the
     * response's list only when that response is present.
     */
    List<AccumulationBenefit> accumulationBenefitList = new ArrayList<>();

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.MENU_BTN;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_accumulation_benefits;
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    protected void initTexts(Translations translations) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadBundleData(Bundle bundleData) {
        super.loadBundleData(bundleData);
        if (bundleData.containsKey("getAccumulationBenefits")) {
            GetAccumulationBenefitsResponse response = (GetAccumulationBenefitsResponse) bundleData.getSerializable("getAccumulationBenefits");
            // A key present with a null value leaves the empty default in place instead of
            // dereferencing null.
            if (response != null) {
                accumulationBenefitList = response.getAccumulationBenefitsList();
            }
        }
    }
}
