/*
 * Shows a registration-complete screen with a title, a subtitle and one button whose tap is passed
 * to the host through OnFinishRegistrationClickListener. All three texts come from translations in
 * initTexts. The button's click handler is attached in initListeners and looks up the listener
 * only at tap time, so the host may set the listener before or after the views are built.
 */
package il.co.calrivia.ten.fragments;

import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class RegisterSuccessFragment extends TenBaseFragment {

    /**
     * Translation keys, each used with the string resource of the same name.
     */
    private static final String REGISTER_SUCCESS_TITLE    = "register_success_title";
    private static final String REGISTER_SUCCESS_SUBTITLE = "register_success_subtitle";
    private static final String REGISTER_SUCCESS_FINISH   = "register_success_finish";
    private InManageTextView     tvRegisterSuccessTitle;
    private InManageTextView     tvRegisterSuccessSubtitle;
    private SubmitButtonBlueView btnYes;
    private OnFinishRegistrationClickListener onFinishRegistrationClickListener;

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.ONLY_TEN_LOGO;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_register_success;
    }

    @Override
    protected void initViews(View view) {
        tvRegisterSuccessTitle    = (InManageTextView)            view.findViewById(R.id.tvRegisterSuccessTitle   );
        tvRegisterSuccessSubtitle = (InManageTextView)            view.findViewById(R.id.tvRegisterSuccessSubtitle);
        btnYes                    = (SubmitButtonBlueView)        view.findViewById(R.id.btnYes                   );
    }

    @Override
    protected void initTexts(Translations translations) {
        tvRegisterSuccessTitle   .setText(translations.getTranslation(REGISTER_SUCCESS_TITLE   , R.string.register_success_title   ));
        tvRegisterSuccessSubtitle.setText(translations.getTranslation(REGISTER_SUCCESS_SUBTITLE, R.string.register_success_subtitle));
        btnYes                   .setText(translations.getTranslation(REGISTER_SUCCESS_FINISH  , R.string.register_success_finish  ));
    }

    @Override
    protected void initListeners() {
        // The listener is checked on each tap, so a tap made before
        // setOnFinishRegistrationClickListener is called does nothing.
        btnYes.setOnClickListener(view -> {
            if (onFinishRegistrationClickListener != null) {
                onFinishRegistrationClickListener.onContinue();
            }
        });
    }

    /**
     * Always returns true, whatever state the screen is in.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    public void setOnFinishRegistrationClickListener(OnFinishRegistrationClickListener onFinishRegistrationClickListener) {
        this.onFinishRegistrationClickListener = onFinishRegistrationClickListener;
    }

    /**
     * Implemented by the host to move on once the user confirms the finished registration.
     */
    public interface OnFinishRegistrationClickListener {
        void onContinue();
    }

}
