/*
 * Keeps the step index of a multi-step process and the Bundle it was started with, and reports
 * every step change through onStepChanged. startProcess records which fragment to return to,
 * stores the bundle, resets the index to the subclass's start step and calls the start hook. Step
 * moves either change the index locally or, through the jumpTo methods, go through the app manager
 * when it still reports this instance as its process manager. finishProcess sets the index to the
 * last step on failure, lets the subclass react, pops fragments back as the bundle's flags
 * request, and then resets the index to the start step.
 */
package il.co.calrivia.managers;

import android.os.Bundle;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.BaseApplication;

public abstract class BaseProcessManager extends BaseManager {

    public static final String KEY_FRAGMENT_NAME_TO_BACK = "fragment_name_to_back";
    public static final String KEY_CLEAR_PROCESS_STACK_WITHOUT_POP = "clear_stack_without_pop";
    public static final String KEY_RESTORE_TO_LAST_FRAGMENT = "restoreToLastFragment";
    public static final String KEY_POP_WITH_ANIMATION = "pop_with_animation";

    /**
     * The bundle passed to startProcess; its flags later decide how fragments are popped when the
     * process fails.
     */
    protected Bundle bundle;
    private int currentStepIndex;
    private String fragmentNameToBack;

    protected BaseProcessManager(BaseApplication baseApplication) {
        super(baseApplication);
    }

    public abstract int getStartStep();

    public abstract BaseAppManager.ProcessTypeEnum getProcessType();

    public abstract int getLastStep();

    public int getCurrentStep() {
        return currentStepIndex;
    }

    void onStepChanged(int oldStep, int currentStep, boolean isForward, Bundle bundle) {

    }

    /**
     * Moves forward by exactly one; for example, from step 2 onStepChanged receives (2, 3, true).
     */
    int nextStep(Bundle bundle) {
        int oldStep = currentStepIndex;
        int newStep = currentStepIndex = oldStep + 1;
        onStepChanged(oldStep, newStep, true, bundle);
        return currentStepIndex;
    }

    public int backStep() {
        return backStep(null);
    }

    protected int backStep(Bundle bundle) {
        int oldStep = currentStepIndex;
        int newStep = currentStepIndex = oldStep - 1;
        onStepChanged(oldStep, newStep, false, bundle);
        return currentStepIndex;
    }

    /**
     * Steps back without calling onStepChanged, unlike backStep.
     */
    public int setStepBack() {
        currentStepIndex--;
        return currentStepIndex;
    }

    protected int setStep(int step, Bundle bundle) {
        Bundle newBundle;
        if (bundle == null) {
            newBundle = new Bundle();
        } else {
            newBundle = bundle;
        }

        int oldStep = currentStepIndex;
        currentStepIndex = step;
        // Counts as forward when the target is not below the old step, so re-setting the same step
        // reports forward; a null bundle is replaced with an empty one first.
        onStepChanged(oldStep, currentStepIndex, oldStep <= step, newBundle);
        return currentStepIndex;
    }

    protected void onStartProcess() {

    }

    void startProcess(Bundle bundle) {
        // Runs before this.bundle is replaced and needs a non-null argument, because it calls
        // containsKey on it.
        saveCurrentFragmentName(bundle);
        this.bundle = bundle;
        this.currentStepIndex = getStartStep();
        initListeners();
        onStartProcess();
    }

    private void saveCurrentFragmentName(Bundle bundle) {
        if (bundle.containsKey(KEY_FRAGMENT_NAME_TO_BACK)) {
            fragmentNameToBack = bundle.getString(KEY_FRAGMENT_NAME_TO_BACK);
        } else {
            BaseFragmentActivity activity = baseApplication.getCurrentActivity();
            // Without an explicit name, the fragment showing on the current activity is
            // remembered, but only if that activity supports fragments.
            if (activity.isFragmentSupported() && activity.getFragmentShowing() != null) {
                fragmentNameToBack = activity.getFragmentShowing().getFragmentSimpleName();
            }

        }
    }

    protected void onFinishProcess(boolean success, Bundle options) {

    }

    public void finishProcess(boolean isSuccessful, Bundle options) {
        removeListeners();

        // On failure the index is set to the last step before onFinishProcess, so subclasses see
        // the final step.
        if (!isSuccessful) {
            currentStepIndex = getLastStep();
        }

        onFinishProcess(isSuccessful, options);
        if (!isSuccessful) {

            restoreCurrentFragment();
        }
        // The index is reset in every case, so the next startProcess or step move begins from the
        // start step.
        currentStepIndex = getStartStep();
    }

    private void restoreCurrentFragment() {
        boolean isClearStackWithoutPop = bundle != null && bundle.getBoolean(KEY_CLEAR_PROCESS_STACK_WITHOUT_POP, false);
        boolean isRestoreToLastFragment = bundle != null && bundle.getBoolean(KEY_RESTORE_TO_LAST_FRAGMENT, false);
        boolean isPopWithAnimation = bundle != null && bundle.getBoolean(KEY_POP_WITH_ANIMATION, false);
        BaseFragmentActivity activity = baseApplication.getCurrentActivity();
        // The clear-without-pop flag takes precedence; restore-to-last needs fragment support and
        // a remembered name, and its animation flag selects between the two pop calls.
        if (isClearStackWithoutPop) {
            activity.popFragmentsToSpecificOne(fragmentNameToBack);
        } else if (isRestoreToLastFragment && activity.isFragmentSupported()) {
            if (fragmentNameToBack != null) {
                if (isPopWithAnimation) {
                    activity.popToFragmentWithAnimation(fragmentNameToBack);
                } else {
                    activity.popToFragment(fragmentNameToBack);
                }
            }
        }
    }

    private void initListeners() {

    }


    private void removeListeners() {

    }

    /**
     * Finishes as successful with no options, so no fragments are popped and the index is not set
     * to the last step.
     */
    public void cancelProcess() {
        onCancelProcess();
        finishProcess(true, null);
    }

    protected void resetStep() {
        currentStepIndex = getStartStep();
    }

    protected boolean jumpToNextStep() {
        return jumpToNextStep(null);
    }

    protected boolean jumpToNextStep(Bundle bundle) {
        // The app manager is asked to move steps only while it reports this instance as its
        // process manager; the return value tells the caller whether the request was passed on.
        boolean flag = baseApplication.getAppManager().isSameBaseProcessManager(this);
        if (flag) {
            baseApplication.getAppManager().nextStepProcess(bundle);
        }
        return flag;
    }


    private boolean jumpToBackStep(Bundle bundle) {
        boolean flag = baseApplication.getAppManager().isSameBaseProcessManager(this);
        if (flag) {
            baseApplication.getAppManager().backStepProcess(bundle);
        }
        return flag;
    }


    protected boolean jumpToBackStep() {
        return jumpToBackStep(null);
    }

    private boolean jumpToStep(int step, Bundle bundle) {
        boolean flag = baseApplication.getAppManager().isSameBaseProcessManager(this);
        if (flag) {
            baseApplication.getAppManager().setStep(step, bundle);
        }
        return flag;
    }

    boolean jumpToStep(int step) {
        return jumpToStep(step, null);
    }

    void showFinishProcessMessage() {

    }

    private void onCancelProcess() {

    }

    public void onBackPressed() {

    }

    /**
     * Creates an empty bundle when none has been stored yet, so callers never receive null.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }
}
