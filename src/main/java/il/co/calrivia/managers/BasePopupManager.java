/*
 * Queues popup messages and shows them one at a time on the current activity, with a configured
 * pause between them. New responses are appended and a delayed Handler task is scheduled. When the
 * task runs, it takes the head of the queue and shows it, either in a subclass-supplied dialog
 * fragment or in a built-in alert. A popup whose key is already stored on disk is skipped, and
 * every popup that is shown is recorded there. Pressing a button, or dismissing the custom
 * fragment, follows the button's deep link and schedules the next popup. init() must run before
 * responses are added, because it creates the queue.
 */
package il.co.calrivia.managers;

import android.os.Bundle;
import android.os.Handler;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.data.ActionButton;
import il.co.calrivia.dialog_fragments.BaseDialogFragment;
import il.co.calrivia.server_responses.PopupResponse;
import il.co.calrivia.utils.DialogButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BasePopupManager extends BaseDialogManager {

    private static final String FILE_NAME = BasePopupManager.class.getName();

    private static BasePopupManager popupManager;

    /**
     * Created in init(); until then isAllowShowPopupDialog reports false, which blocks scheduling.
     */
    private LinkedList<PopupResponse> popupMessageResponseQueue;
    private Handler nextPopupDialogHandler;

    /**
     * True when the queue was empty after the last popup taken, so the first popup of a new batch
     * is shown with no delay.
     */
    private boolean isFirst = true;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isAllowShowPopupDialog()) {
                showPopUpDialog(popupMessageResponseQueue.poll());
                // Set after polling, so if the queue is now empty the next batch starts at once;
                // otherwise the next popup waits for the message interval.
                isFirst = popupMessageResponseQueue.size() == 0;
            }
        }
    };


    protected BasePopupManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public static BasePopupManager getInstance(BaseApplication baseApplication) {
        if (popupManager == null) {
            popupManager = new BasePopupManager(baseApplication);
        }
        return popupManager;
    }

    @Override
    public void reset() {

    }

    @Override
    public void init() {
        super.init();

        this.popupMessageResponseQueue = new LinkedList<>();
    }

    /**
     * Appends rather than replaces, so popups already waiting keep their place ahead of the new
     * ones.
     */
    void addPopupsResponse(List<PopupResponse> popupResponseList) {
        this.popupMessageResponseQueue.addAll(popupResponseList);
        startNextPopUpDialog();
    }

    // procedure to show popup dialog in according with life cycle.

    public void startNextPopUpDialog() {
        if (isAllowShowPopupDialog()) {
            startNextPopupDialogTimer();
        }

    }

    private void startNextPopupDialogTimer() {

        if (!popupMessageResponseQueue.isEmpty()) {
            // For example, with isFirst false and an interval of 3000, the next popup appears 3000
            // ms after this call.
            long delay = isFirst ? 0 : baseApplication.getSessionData().getGeneralDeclarationResponse().getMessageInterval();
            // Any pending post is cancelled first, so repeated calls leave only one scheduled
            // popup.
            stopNextPopupDialogTimer();
            nextPopupDialogHandler = new Handler();
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one.
            nextPopupDialogHandler.postDelayed(runnable, delay);
        }
    }

    private void stopNextPopupDialogTimer() {
        if (nextPopupDialogHandler != null) {
            nextPopupDialogHandler.removeCallbacks(runnable);
        }
        nextPopupDialogHandler = null;
    }

    private boolean isPopupDialogValidToShow(PopupResponse popupResponse) {

        String isShowed = baseApplication.readFromDisk(FILE_NAME,
                popupResponse.getKey());

        // An already-shown popup is skipped, and scheduling moves on to the next queued entry.
        if (isShowed != null) {
            stopNextPopupDialogTimer();
            startNextPopupDialogTimer();
        }
        return isShowed == null;
    }

    private boolean isAllowShowPopupDialog() {
        BaseFragmentActivity currentActivity = baseApplication.getCurrentActivity();

        // A popup is shown only while there is a current activity that supports fragments and the
        // queue has entries.
        return currentActivity != null
                && (currentActivity.isFragmentSupported() && popupMessageResponseQueue != null
                && !popupMessageResponseQueue.isEmpty());
    }

    private void showPopUpDialog(PopupResponse popupResponse) {

        final BaseFragmentActivity currentActivity = baseApplication.getCurrentActivity();

        if (isPopupDialogValidToShow(popupResponse) && currentActivity != null) {

            // Subclasses choose the UI by overriding getCustomDialogFragment(Bundle); a null
            // result falls back to the built-in alert dialogs.
            BaseDialogFragment popupFragment = getCustomDialogFragment();

            if (popupFragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("popupResponse", popupResponse);

                popupFragment.setOnDismissListener(dialogFragment -> {
                    String url = dialogFragment.getBtnAction();
                    onBtnOkClick(url);
                });
                baseApplication.getCurrentActivity().launchDialog(popupFragment, bundle);

            } else {

                currentActivity.runOnUiThread(() -> {

                    String title = popupResponse.getTitle();
                    String subTitle = popupResponse.getSubTitle();
                    String content = popupResponse.getContent();

                    List<ActionButton> actionBtnList = popupResponse.getActionBtnList();

                    List<DialogButton> buttonList = new ArrayList<>();

                    for (ActionButton actionButton : actionBtnList) {
                        DialogButton alertDialogButton = new DialogButton(actionButton.getTitle(), (dialog, i) -> {
                            String url = actionButton.getDeeplink();
                            onBtnOkClick(url);
                        });
                        buttonList.add(alertDialogButton);
                    }

                    // With one button it shows a plain alert; with two or more, only the first two
                    // become choices; with none, nothing is displayed.
                    if (buttonList.size() == 1) {
                        showAlertDialog(title, subTitle + "\n" + content, buttonList.get(0));
                    } else if (buttonList.size() > 1) {
                        showTwoChoiceDialog(title, subTitle + "\n" + content, buttonList.get(0), buttonList.get(1));
                    }
                });
            }

            // The key is recorded as shown in both branches, including when no dialog was
            // displayed because there were no buttons.
            baseApplication.writeToDisk(FILE_NAME, popupResponse.getKey(), "" + Boolean.TRUE);

        }
    }

    /**
     * A null link only advances the queue; a non-null one is handed to the deep link manager
     * first.
     */
    private void onBtnOkClick(String url) {
        if (url != null) {
            baseApplication.getDeepLinkManager().handleUrl(url);
        }

        if (!popupMessageResponseQueue.isEmpty()) {
            startNextPopupDialogTimer();
        }
    }

    // Override this method to supply a custom popup dialog fragment.
    @Override
    public BaseDialogFragment getCustomDialogFragment(Bundle bundle) {
        // Returning null here selects the built-in alert path in showPopUpDialog.
        return null;
    }

    private BaseDialogFragment getCustomDialogFragment() {
        return getCustomDialogFragment(null);
    }

}
