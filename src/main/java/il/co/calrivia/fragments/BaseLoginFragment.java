/*
 * Base for sign-in screens. It finds the email, password, continue and forgot password views,
 * fills them through UserAuthHelper with the current translations, and records the resource name
 * of each view not found. If any are missing, it pops the fragment and passes the names and the
 * fragment's simple name to the user account manager. A send validates email and password through
 * BaseFormFragment, then passes the email with all whitespace removed, together with the password,
 * to the sign-in listener. The forgot password text sends the typed email to its own listener, and
 * subclasses add views and listeners through the two abstract hooks.
 */
package il.co.calrivia.fragments;

import android.view.View;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.custom_views.EditTextFormView;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.managers.UserAccountManager;
import il.co.calrivia.utils.UserAuthHelper;
import il.co.calrivia.widgets.InManageButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseLoginFragment extends BaseFormFragment
{
    /**
     * Resource entry names of base views missing from the layout, such as vEmail; filled by the
     * fill methods and read by checkViewsInitialize.
     */
    private final List<String> missingIdsList = new ArrayList<>();

    private EditTextFormView vEmail;
    private EditTextFormView vPassword;
    private InManageButton btnContinue;
    private TextView tvForgotPassword;

    private UserAccountManager.OnSignInUserListener onSignInUserListener;
    private UserAccountManager.OnForgotPasswordListener onForgotPasswordListener;

    @Override
    protected void initViews(View rootView)
    {
        if(isViewInflated())
        {
            // Each fill method also sets its field itself; this assignment replaces it with the
            // view the helper returns, or null when the view is missing.
            vEmail = fillEmailView(rootView);
            vPassword = fillPasswordView(rootView);
            btnContinue = fillContinueButton(rootView);
            tvForgotPassword = fillForgotPasswordText(rootView);

            initSignInLocalViews(rootView);
            checkViewsInitialize();
        }
    }

    /**
     * developer should init local sign in views in inheritance layers
     * */
    public abstract void initSignInLocalViews(View rootView);

    @Override
    protected void initFormListeners()
    {
        if(isViewInflated())
        {
            tvForgotPassword.setOnClickListener(onClickListener);

            initSignInListeners();
        }
    }

    /**
     * developer should init local sign in listeners
     * */
    public abstract void initSignInListeners();

    private void checkViewsInitialize()
    {
        if(!missingIdsList.isEmpty())
        {
            app().getCurrentActivity().popFragment();
            app().getUserAccountManager().launchMissingIdsDialog(missingIdsList, getFragmentSimpleName());
        }
    }

    @Override
    protected View getSendView()
    {
        // BaseFormFragment wires this button to submit the form.
        return btnContinue;
    }

    @Override
    protected void fillEditTextFormList(Collection<IValidateView> viewsList)
    {
        // Email and then password are validated, in that order, on each send.
        viewsList.add(vEmail);
        viewsList.add(vPassword);
    }

    private EditTextFormView fillEmailView(View rootView)
    {
        vEmail = rootView.findViewById(R.id.vEmail);
        if(vEmail == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vEmail));
            return null;
        }
        return UserAuthHelper.fillLoginEmailView(app().getAppManager().getTranslations(), vEmail);
    }

    private EditTextFormView fillPasswordView(View rootView)
    {
        vPassword = rootView.findViewById(R.id.vPassword);
        if(vPassword == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.vPassword));
            return null;
        }
        return UserAuthHelper.fillLoginPasswordView(app().getAppManager().getTranslations(), vPassword);
    }

    private InManageButton fillContinueButton(View rootView)
    {
        btnContinue = rootView.findViewById(R.id.btnContinue);
        if(btnContinue == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.btnContinue));
            return null;
        }
        return UserAuthHelper.fillContinueButtonView(app().getAppManager().getTranslations(), btnContinue);
    }

    private TextView fillForgotPasswordText(View rootView)
    {
        tvForgotPassword = rootView.findViewById(R.id.tvForgotPassword);
        if(tvForgotPassword == null)
        {
            missingIdsList.add(getResources().getResourceEntryName(R.id.tvForgotPassword));
            return null;
        }
        return UserAuthHelper.fillForgotPasswordTextView(app().getAppManager().getTranslations(), tvForgotPassword);
    }

    @Override
    protected void onSendFormClick()
    {
        // Reached only after validation passed; no login callback is passed on.
        notifySignInUser(vEmail.getText(), vPassword.getText(), null);
    }

    private void notifySignInUser(String email, String password, UserAccountManager.LoginRequestCallback loginRequestCallback)
    {
        if(onSignInUserListener != null)
            onSignInUserListener.onSignInUser(email.replaceAll("\\s", ""), password, loginRequestCallback);
    }

    private void notifyForgotPasswordListener(String email)
    {
        if(onForgotPasswordListener != null)
            onForgotPasswordListener.onForgotPassword(email);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Clicks are matched by the forgot password view's ID, and the email is sent as
            // currently typed, with no validation and no whitespace removal.
            if(v.getId() == tvForgotPassword.getId())
            {
                notifyForgotPasswordListener(vEmail.getText());
            }
        }
    };

    /**
     * Receives the submitted credentials; without it, a valid submission does nothing.
     */
    public void setOnLoginUserListener(UserAccountManager.OnSignInUserListener listener)
    {
        onSignInUserListener = listener;
    }

    public void setOnForgotPasswordListener(UserAccountManager.OnForgotPasswordListener listener)
    {
        onForgotPasswordListener = listener;
    }
}
