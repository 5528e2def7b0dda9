/*
 * Developer options dialog with four actions: mailing the call log, switching into or out of a
 * development or staging environment, and opening an about-application dialog. initViews finds the
 * four text views and shows the log and environment entries only to users flagged for them. It
 * also reads from the start-up bundle whether the app is currently in either environment, and
 * initTexts uses those flags to label each environment entry as entering or leaving. Each click
 * runs its action and then closes the dialog. Switching environment puts the new flag and URL in a
 * bundle and restarts the app, or shows a toast when the user has no URL for that environment.
 */
package il.co.calrivia.dialog_fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import il.co.calrivia.R;
import il.co.calrivia.data.User;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.widgets.InManageTextView;

public class DevelopersDialog extends BaseDialogFragment
{
    /**
     * Key under which the app package name is passed to AboutApplicationDialog in its arguments.
     */
    public static final String APP_PACKAGE_EXTRA = "appPackage";
    
    private InManageTextView tvSendLogs;
    private InManageTextView tvDevelopersEnvironment;
    private InManageTextView tvAppCheckListDialog;
    private InManageTextView tvStageEnvironment;

    /**
     * Current environment state read from the start-up bundle; it decides both the label text and
     * whether a click enters or leaves the environment.
     */
    private boolean isInDevelopmentEnvironment;
    private boolean isInStageEnvironment;

    protected int getContentResource()
    {
        return R.layout.dialog_developers;
    }

    protected void initViews(View rootView)
    {
        setCanceledOnTouchOutside(true);
        tvSendLogs = rootView.findViewById(R.id.tvSendLogs);
        tvDevelopersEnvironment = rootView.findViewById(R.id.tvDevelopersEnvironment);
        tvStageEnvironment = rootView.findViewById(R.id.tvStageEnvironment);
        tvAppCheckListDialog = rootView.findViewById(R.id.tvAppCheckListDialog);

        tvSendLogs.setVisibility(app().getUserAccountManager().getUser().isShowSendCallLog() ? View.VISIBLE : View.GONE);
        // These keys match the ones the restart methods put in the restart bundle, so changing one
        // side without the other breaks the toggle. A missing key reads as false, meaning not in
        // that environment.
        isInDevelopmentEnvironment = app().getStartUpManager().getBundle().getBoolean("development_enviroment");
        isInStageEnvironment = app().getStartUpManager().getBundle().getBoolean("staging_enviroment");
        User user = app().getUserAccountManager().getUser();
        tvDevelopersEnvironment.setVisibility(user.isDebugUser() ? View.VISIBLE : View.GONE);
        tvStageEnvironment.setVisibility(!user.isStagingUser() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initTexts(ITranslations iTranslations)
    {
        // Uses the flags read in initViews: the label offers leaving when already in the
        // environment and entering otherwise.
        tvDevelopersEnvironment.setText(isInDevelopmentEnvironment?app().getResources().getString(R.string.exit_developers_enviroment):app().getResources().getString(R.string.to_developers_enviroment));
        tvStageEnvironment.setText(isInStageEnvironment ? "יציאה מסביבת stage" : "מעבר לסביבת stage");
    }

    protected void initListeners()
    {
        tvSendLogs.setOnClickListener(onClickListener);
        tvAppCheckListDialog.setOnClickListener(onClickListener);
        tvDevelopersEnvironment.setOnClickListener(onClickListener);
        tvStageEnvironment.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = view ->
    {
        int viewId = view.getId();
        if(viewId == R.id.tvSendLogs)
        {
            app().getSystemServicesManager().sendLogToEmail();
        }
        else if(viewId == R.id.tvDevelopersEnvironment)
        {
            restartToDevelopersEnvironment();
        }
        else if(viewId == R.id.tvAppCheckListDialog)
        {
            launchAboutApplicationDialog();
        }
        else if(viewId == R.id.tvStageEnvironment)
        {
            restartToStageEnvironment();
        }
        // Reached after each branch, including a restart request or the about dialog launch, so
        // the menu closes after any choice.
        dismiss();
    };

    private void launchAboutApplicationDialog()
    {
        AboutApplicationDialog aboutAppDialog = new AboutApplicationDialog();
        Bundle appBundle = new Bundle();
        // The about dialog receives this app's own package name.
        appBundle.putString(APP_PACKAGE_EXTRA, app().getPackageName());
        aboutAppDialog.setArguments(appBundle);
        app().getCurrentActivity().launchDialog(aboutAppDialog);
    }

    private void restartToDevelopersEnvironment()
    {
        String developmentUrl = app().getUserAccountManager().getUser().getDevelopmentUrl();

        // An empty URL means no environment is set for the user, so nothing restarts and a long
        // toast says so.
        if(!developmentUrl.isEmpty())
        {
            Bundle bundle = new Bundle();
            // Works as a toggle: if already in development, the bundle clears the flag and sends
            // an empty URL; otherwise it sets the flag and carries the user's URL.
            if(isInDevelopmentEnvironment)
            {
                bundle.putBoolean("development_enviroment", false);
                bundle.putString("development_enviroment_url", "");
            }
            else
            {
                bundle.putBoolean("development_enviroment", true);
                bundle.putString("development_enviroment_url", developmentUrl);
            }
            app().restartApp(bundle);
        }
        else
        {
            Toast.makeText(app(), getResources().getText(R.string.no_developers_environment), Toast.LENGTH_LONG).show();
        }
    }

    private void restartToStageEnvironment()
    {
        String stageUrl = app().getUserAccountManager().getUser().getStageUrl();

        if(!stageUrl.isEmpty())
        {
            Bundle bundle = new Bundle();
            // Same toggle as the development case, using the staging keys and the user's stage
            // URL.
            if(isInStageEnvironment)
            {
                bundle.putBoolean("staging_enviroment", false);
                bundle.putString("staging_enviroment_url", "");
            }
            else
            {
                bundle.putBoolean("staging_enviroment", true);
                bundle.putString("staging_enviroment_url", stageUrl);
            }
            app().restartApp(bundle);
        }
        else
        {
            Toast.makeText(app(), getResources().getText(R.string.no_stage_environment), Toast.LENGTH_LONG).show();
        }
    }
}
