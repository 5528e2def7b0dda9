/*
 * Lists the active FAQ answers from a server FAQ response in an expandable list. loadBundleData
 * reads the response from the arguments. initAdapters then flattens the active sub-entries of the
 * active FAQs into one list and binds it to the list view. It needs faqList from loadBundleData
 * and listView from initViews before it runs. When orderNum is set, the matching group is selected
 * and expanded.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.FaqExpandableListAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.managers.TenSideMenuManager;
import il.co.calrivia.ten.server_response_data.Faq;
import il.co.calrivia.ten.server_response_data.SubFaq;
import il.co.calrivia.ten.servers_responses.GetFaqResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class FaqFragment extends TenBaseFragment {

    /**
     * Top-level FAQ entries from the "getFaq" response. It stays null when the bundle lacks the
     * key or holds a null value.
     */
    private List<Faq> faqList;

    private InManageTextView faqTitle;
    private ExpandableListView listView;
    private String orderNum;
    private TenSideMenuManager.OnFaqListener onFaqListener;

    @Override
    protected void loadBundleData(@NonNull Bundle bundle) {
        super.loadBundleData(bundle);

        // The key check and the null check leave faqList unset rather than overwriting it with
        // null.
        if (bundle.containsKey("getFaq")) {
            final GetFaqResponse faqResponse = (GetFaqResponse) bundle.getSerializable("getFaq");
            if (faqResponse != null) {
                faqList = faqResponse.getItems();
            }
        }
    }

    @NonNull
    @Override
    protected Margins getMargins() {
        // Left, right and bottom are zeroed so the list spans the full width. The top stays as a
        // new Margins has it.
        final Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(0);
        return margins;
    }

    @Override
    protected void initViews(View v) {
        listView = v.findViewById(R.id.expandableListView);
        faqTitle = v.findViewById(R.id.tvFaqTitle);
    }

    @Override
    protected void initTexts(Translations translations) {

    }

    @Override
    protected void initAdapters() {
        // Only entries whose active flag is exactly the string "1" are kept, at both levels, in
        // their original order. A sub-entry of an inactive parent is dropped even if it is itself
        // active. For example, parents A(active) with subs a1(active), a2("0") and B("0") with sub
        // b1(active) give the list [a1].
        List<SubFaq> tempSubFaq = new ArrayList<>();
        for (Faq faq : faqList) {
            if (faq.getActive().equals("1")) {
                for (SubFaq subFaq : faq.getSubFaqList()) {
                    if (subFaq.getActive().equals("1")) {
                        tempSubFaq.add(subFaq);
                    }
                }
            }
        }
        super.initAdapters();
        final FaqExpandableListAdapter adapter = new FaqExpandableListAdapter(app(), tempSubFaq);
        listView.setAdapter(adapter);
        // Compares orderNum with the string form of each entry's order number, ignoring case, and
        // opens only the first match. For example, orderNum "3" matches an entry whose
        // getOrderNum() is 3. If nothing matches, every group stays collapsed.
        if (orderNum != null) {
            for (int i = 0; i < tempSubFaq.size(); i++) {
                if (orderNum.equalsIgnoreCase(String.valueOf(tempSubFaq.get(i).getOrderNum()))) {
                    listView.setSelectedGroup(i);
                    listView.expandGroup(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void initListeners() { }

    @NonNull
    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    public void setOnFaqListener(TenSideMenuManager.OnFaqListener onFaqListener) {
        this.onFaqListener = onFaqListener;
    }

    @NonNull
    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_faq;
    }
}
