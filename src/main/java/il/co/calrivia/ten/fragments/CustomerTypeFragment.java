/*
 * Registration step that shows the customer types passed in through the bundle and lets the user
 * pick one. The adapter enables the submit button whenever it reports a non-null type. A click on
 * the button then hands this screen's name and the selected CustomerType to the listener the host
 * has set. The action bar style depends on whether a registration id came in the bundle.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.CustomerTypeAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.data.RegistrationScreenQueue;
import il.co.calrivia.ten.server_response_data.CustomerType;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class CustomerTypeFragment extends TenBaseFragment {

	/**
	 * Bundle key under which the host puts a serializable List<CustomerType>; if the key is absent
	 * the list stays null and is handed to the adapter as such.
	 */
	public static final String KEY_CUSTOMER_TYPE_LIST = "customer_type_list";

	private static final int BOTTOM_MARGIN = 18;
	/**
	 * Sent with every selection so the host can tell which registration step answered.
	 */
	private static final String SCREEN_NAME = RegistrationScreenQueue.ScreenType.CUSTOMER_TYPE.getValue();
	private static final String KEY_TITLE = "customer_type_title";
	private static final String KEY_SUBMIT_BTN = "register_ten_card_btn_next";

	private InManageTextView tvTitle;
	private RecyclerView rvCustomerTypeList;
	private SubmitButtonBlueView vSubmitBtn;

	private OnCustomerTypeSelectedListener onCustomerTypeSelectedListener;
	private List<CustomerType> customerTypeList;
	/**
	 * Stays empty unless the bundle carries "registrationId"; getActionBarMode reads it.
	 */
	private String registrationId = "";


	@Override
	protected int getContentResource() {
		return R.layout.fragment_customer_type;
	}

	@Override
	protected ActionBarView.ActionBarType getActionBarMode() {
		// An empty id gives a plain back button, and any other id gives the disabled-logo bar with
		// back.
		return registrationId.isEmpty() ?
				ActionBarView.ActionBarType.BACK_BTN :
				ActionBarView.ActionBarType.LOGO_DISABLE_WITH_BACK;
	}

	@Override
	protected void loadBundleData(Bundle bundle) {
		super.loadBundleData(bundle);
		if (bundle.containsKey(KEY_CUSTOMER_TYPE_LIST)) this.customerTypeList =
				(List<CustomerType>) bundle.getSerializable(KEY_CUSTOMER_TYPE_LIST);
		if (bundle.containsKey("registrationId")) this.registrationId = bundle.getString("registrationId");
	}

	@Override
	protected void initViews(View view) {
		tvTitle = view.findViewById(R.id.tvTitle);
		rvCustomerTypeList = view.findViewById(R.id.rvCustomerTypeList);
		vSubmitBtn = view.findViewById(R.id.vSubmitBtn);
	}

	@Override
	protected void initTexts(Translations translations) {
		tvTitle.setText(translations.getTranslation(KEY_TITLE,R.string.customer_type_title));
		vSubmitBtn.setText(translations.getTranslation(KEY_SUBMIT_BTN,R.string.register_ten_card_btn_next));
		// Starts disabled so nothing can be submitted before the adapter reports a selection.
		vSubmitBtn.setEnabled(false);
	}

	@Override
	protected void initListeners() {
		vSubmitBtn.setOnClickListener(this::onSubmitClick);
	}

	@Override
	protected void initAdapters() {
		super.initAdapters();
		CustomerTypeAdapter adapter = new CustomerTypeAdapter(app(),customerTypeList);
		// A null type disables the button again, and any other type enables it.
		adapter.setOnSelectedTypeClickListener(type -> vSubmitBtn.setButtonEnabled(type != null));
		rvCustomerTypeList.setLayoutManager(new LinearLayoutManager(app()));
		rvCustomerTypeList.setAdapter(adapter);
	}

	/**
	 * Uses the adapter attached in initAdapters; selected index 2, for example, sends the third
	 * entry of its data. Nothing is sent when no listener is set or when the index is -1.
	 */
	private void onSubmitClick(View view) {
		if (this.onCustomerTypeSelectedListener != null){
			CustomerTypeAdapter adapter = (CustomerTypeAdapter) rvCustomerTypeList.getAdapter();
			if (adapter.getSelectedType() == -1) return;
			this.onCustomerTypeSelectedListener.onCustomerTypeSelected(SCREEN_NAME,
					adapter.getData().get(adapter.getSelectedType()));
		}
	}

	public void setOnCustomerTypeSelectedListener(OnCustomerTypeSelectedListener onCustomerTypeSelectedListener) {
		this.onCustomerTypeSelectedListener = onCustomerTypeSelectedListener;
	}

	@Override
	protected Margins getMargins() {
		Margins margins = new Margins();
		margins.setBottom(BOTTOM_MARGIN);
		return margins;
	}

	/**
	 * Implemented by the host to receive the screen name together with the chosen type.
	 */
	public interface OnCustomerTypeSelectedListener{
		void onCustomerTypeSelected(String screenName, CustomerType customerType);
	}
}
