/*
 * Lays out a screen of tappable text views, each forwarding its tap to one optional callback
 * object supplied by the host. initViews binds twelve views from fragment_main_screen_temp, and
 * initListeners then attaches a click handler to each. Every handler reads the callback when the
 * tap happens, so the host may set it before or after the views exist. The personal-zone tap also
 * requires the application's account manager to return a user. Translations are ignored, so the
 * layout's own text is shown.
 */
package il.co.calrivia.ten.fragments;

import android.view.View;

import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class TempMainScreenFragment extends BaseFragment {

	/**
	 * These stay null until initViews runs; initListeners dereferences every one, so it must run
	 * after initViews.
	 */
	private InManageTextView tvPersonalZone, tvStations, tvStorePurchase, tvBenefits, tvAbout, tvQuestionsAndAnswers,
			tvContact, tvTerms, tvSideMenu, tvAccumulationBenefits, tvDialogCheck, tvMAinScreenCheck;

	/**
	 * Callback set by the host. While it is null, every tap is ignored.
	 */
	private OnMainFragmentTestClickListener onMainFragmentTestClickListener;

	@Override
	protected void initViews(View view) {
		tvPersonalZone = (InManageTextView) view.findViewById(R.id.tvPersonalZone);
		tvStations = (InManageTextView) view.findViewById(R.id.tvStations);
		tvStorePurchase = (InManageTextView) view.findViewById(R.id.tvStorePurchase);
		tvBenefits = (InManageTextView) view.findViewById(R.id.tvBenefits);
		tvAbout = (InManageTextView) view.findViewById(R.id.tvAbout);
		tvQuestionsAndAnswers = (InManageTextView) view.findViewById(R.id.tvQuestionsAndAnswers);
		tvContact = (InManageTextView) view.findViewById(R.id.tvContact);
		tvTerms = (InManageTextView) view.findViewById(R.id.tvTerms);
		// The side-menu field is bound to the tvSideBar id. If either name is changed alone,
		// findViewById returns null and initListeners throws.
		tvSideMenu = (InManageTextView) view.findViewById(R.id.tvSideBar);
		tvAccumulationBenefits = (InManageTextView) view.findViewById(R.id.tvAccumulationBenefits);
		tvDialogCheck = (InManageTextView) view.findViewById(R.id.tvDialogCheck);
		tvMAinScreenCheck = (InManageTextView) view.findViewById(R.id.tvMAinScreenCheck);
	}

	@Override
	protected void initTexts(Translations translations) {
	}

	@Override
	protected void initListeners() {
		tvPersonalZone.setOnClickListener(v -> {
			// Needs both the callback and a non-null user. When getUser() returns null, the tap
			// does nothing and onPersonalZoneClick is never sent.
			if (onMainFragmentTestClickListener != null && ((TenApplication) app()).getUserAccountManager().getUser() !=
					null) {
				onMainFragmentTestClickListener.onPersonalZoneClick();
			}
		});

		tvStations.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onStationsClick();
			}
		});

		tvBenefits.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onStationsClick();
			}
		});

		tvStorePurchase.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onStorePurchaseClick();
			}
		});

		tvAbout.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onAboutClick();
			}
		});

		tvQuestionsAndAnswers.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onFaqClick();
			}
		});

		tvContact.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onContactClick();
			}
		});

		tvTerms.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onTermsClick();
			}
		});

		tvSideMenu.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onSideMenuClick();
			}
		});

		tvAccumulationBenefits.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onAccumulationBenefitsClick();
			}
		});

		tvDialogCheck.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onDialogCheck();
			}
		});

		tvMAinScreenCheck.setOnClickListener(v -> {
			if (onMainFragmentTestClickListener != null) {
				onMainFragmentTestClickListener.onMainScreen();
			}
		});

	}

	/**
	 * May be called at any time, including with null to detach. The handlers read this field on
	 * each tap instead of capturing it.
	 */
	public void setOnMainFragmentTestClickListener(OnMainFragmentTestClickListener onMainFragmentTestClickListener) {
		this.onMainFragmentTestClickListener = onMainFragmentTestClickListener;
	}

	@Override
	protected int getContentResource() {
		// This layout must contain every id looked up in initViews.
		return R.layout.fragment_main_screen_temp;
	}

	/**
	 * Implemented by the host to react to taps. Click listeners run on the main thread, so these
	 * methods are called there.
	 */
	public interface OnMainFragmentTestClickListener {
		void onPersonalZoneClick();

		void onStationsClick();

		void onStorePurchaseClick();

		void onAboutClick();

		void onFaqClick();

		void onContactClick();

		void onTermsClick();

		void onAccumulationBenefitsClick();

		void onDialogCheck();

		void onMainScreen();

		void onSideMenuClick();
	}
}
