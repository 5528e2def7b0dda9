/*
 * Application-wide singleton that lazily builds Translations and ColorsTemplate, installs the
 * crash handler on init and tracks created activities to keep the application's current activity
 * up to date. It also runs at most one multi-step process at a time: startProcess cancels any
 * running process, picks a BaseProcessManager by type and starts it, and nextStepProcess,
 * backStepProcess and setStep move it along. Each step change goes to an optional
 * OnProcessStepChangedListener, and finishing, cancelling or resetting clears both the process and
 * that listener. startMainActivity drops the process and relaunches into a cleared task.
 */
package il.co.calrivia.managers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.activities.BaseMainActivity;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.utils.ColorsTemplate;
import il.co.calrivia.utils.CustomExceptionHandler;
import il.co.calrivia.utils.Translations;

import java.util.Iterator;
import java.util.Stack;

public class BaseAppManager extends BaseManager {

    /**
     * reset only nulls this reference, so the next getInstance call builds a fresh manager while
     * holders of the old one keep using it.
     */
    private static BaseAppManager baseAppManager;

    /**
     * Step reported when no process is running, so the step helpers never need a process.
     */
    private static final int STEP_1_START_PROCESS = 1;

	/**
	 * Holds activities in creation order; entries are pushed on create and removed by identity on
	 * destroy, and only its size is read.
	 */
	private final Stack<BaseFragmentActivity> activitiesStack = new Stack<>();

	private BaseProcessManager currentProcess;
	private OnProcessStepChangedListener onProcessStepChangedListener;

    private Translations translations;
    private ColorsTemplate colorsTemplate;

	public interface OnProcessStepChangedListener {
		void onProcessStepChanged(int processStep, boolean finished);
	}

    public enum ProcessTypeEnum {
        STARTUP_PROCESS,
        PAYMENT_PROCESS,
        LOGIN_PROCESS,
        NO_PROCESS,
        CHOOSE_RESTAURANT,
        ORDER,
        FUELING;
    }

    protected BaseAppManager(BaseApplication baseApp) {
        super(baseApp);

    }

    /**
     * Only the first call's argument is used; later calls return the existing instance.
     */
    public static BaseAppManager getInstance(BaseApplication baseApp) {
        if(baseAppManager == null) {
            baseAppManager = new BaseAppManager(baseApp);
        }

        return baseAppManager;
    }

    public Translations getTranslations() {
        if(translations == null) {
            translations = new Translations(baseApplication);
        }

        return translations;
    }

    public ColorsTemplate getColorsTemplate() {
        if(colorsTemplate == null) {
            colorsTemplate = new ColorsTemplate(baseApplication);
        }

        return colorsTemplate;
    }

    @Override
    public void init() {
        initCustomExceptionHandler();
    }

    private void initCustomExceptionHandler() {
        // The instanceof check keeps repeated init calls from wrapping or replacing a
        // CustomExceptionHandler that is already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(baseApplication));
        }
    }

    @Override
    public void reset() {
        baseAppManager = null;
    }

    @Override
    public void onActivityCreate(BaseFragmentActivity activity) {
        super.onActivityCreate(activity);

        activitiesStack.push(activity);

        baseApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStart(BaseFragmentActivity activity) {
        super.onActivityStart(activity);

        // Setting it again on start restores the current activity when the user returns to an
        // earlier one.
        baseApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStop(BaseFragmentActivity activity) {
        super.onActivityStop(activity);

        baseApplication.saveTimeToRestartInBackground();
    }

    @Override
    public void onActivityDestroy(BaseFragmentActivity activity) {
        super.onActivityDestroy(activity);

        removeActivityFromStack(activity);

        // The current activity is only cleared once no tracked activity remains, not when any
        // single one is destroyed.
        if (getNumOfActiveActivities() == 0) {
            baseApplication.setCurrentActivity(null);
        }
    }

    private void removeActivityFromStack(BaseFragmentActivity activity) {
        Iterator<BaseFragmentActivity> iterator = activitiesStack.iterator();
        while(iterator.hasNext()) {
            // Compares by identity and keeps iterating, so every occurrence of the activity is
            // removed.
            if(iterator.next() == activity) {
                iterator.remove();
            }
        }
    }

    private int getNumOfActiveActivities() {
        return activitiesStack.size();
    }

    private void notifyStepChanged(int currentStep, boolean isProcessDone) {
        // Copying to a local lets the finished notification still reach the listener after the
        // field is cleared.
        OnProcessStepChangedListener listener = onProcessStepChangedListener;

        // The listener is dropped before a finished notification is delivered, so it gets at most one.
        if(isProcessDone) {
            onProcessStepChangedListener = null;
        }

        if(listener != null) {
            listener.onProcessStepChanged(currentStep, isProcessDone);
        }
    }

    /**
     * No-op without a process. Reads the step before finishing, shows the finish message only when
     * that step is the last one, clears the process and reports the pre-finish step as done.
     */
    public void finishProcess(Bundle data) {
        int currentStep = getCurrentStepIndex();

        if(currentProcess != null) {
            if(currentStep == getLastStep()) {
                currentProcess.showFinishProcessMessage();
            }

            currentProcess.finishProcess(false, data);
            currentProcess = null;

            notifyStepChanged(currentStep, true);
        }
    }

    /**
     * Unlike cancelProcess, this resets the process's step without cancelling it, then drops both
     * the process and the listener.
     */
    private void resetProcess() {
		if(currentProcess != null) {
            currentProcess.resetStep();
		}

        currentProcess = null;
		onProcessStepChangedListener = null;
	}

    public void startProcess(ProcessTypeEnum processTypeEnum) {
        startProcess(processTypeEnum, new Bundle(), null);
    }

    public void startProcess(ProcessTypeEnum processTypeEnum, Bundle data) {
        startProcess(processTypeEnum, data, null);
    }

    public void startProcess(ProcessTypeEnum processTypeEnum, OnProcessStepChangedListener listener) {
        startProcess(processTypeEnum, new Bundle(), listener);
    }

	/**
	 * The old process is cancelled before the new listener is assigned, because cancelling clears
	 * the listener field; reversing the order would lose the new listener. A null bundle becomes
	 * an empty one.
	 */
	public void startProcess(ProcessTypeEnum processTypeEnum, Bundle data, OnProcessStepChangedListener processStepListener) {
		cancelProcess();

        if(data == null) {
            data = new Bundle();
        }

        currentProcess = getProcessManagerByType(processTypeEnum);
        onProcessStepChangedListener = processStepListener;

        startCurrentProcess(data);
	}

    /**
     * Only the startup, login and payment types are mapped; every other type yields null, in which
     * case startCurrentProcess does nothing and no step is reported.
     */
    protected BaseProcessManager getProcessManagerByType(ProcessTypeEnum processTypeEnum) {
        BaseProcessManager processManager = null;

        switch(processTypeEnum) {
            case STARTUP_PROCESS:
                processManager = baseApplication.getStartUpManager();
                break;
            case LOGIN_PROCESS:
                processManager = baseApplication.getUserAccountManager();
                break;
            case PAYMENT_PROCESS:
                processManager = baseApplication.getPaymentManager();
                break;
        }

        return processManager;
    }

    private void startCurrentProcess(Bundle data) {
        if(currentProcess != null) {
            // The step is read before startProcess so the notification reports where the process
            // began.
            final int startStep = currentProcess.getCurrentStep();
            currentProcess.startProcess(data);

            notifyStepChanged(startStep, false);
        }
    }

    private int getCurrentStepIndex() {
        if(currentProcess == null) {
            return STEP_1_START_PROCESS;
        }

        return currentProcess.getCurrentStep();
    }

    private int getLastStep() {
        if(currentProcess == null) {
            return STEP_1_START_PROCESS;
        }

        return currentProcess.getLastStep();
    }

	/**
	 * lastStep is read before advancing. Example with last step 4: from step 2 nextStep returns 3
	 * and (3, false) is reported; when it returns 4, finishProcess runs instead. With no process,
	 * 1 equals the fallback last step 1 and finishProcess does nothing.
	 */
	void nextStepProcess(Bundle data) {
        final int lastStep = getLastStep();

		int nextStep = 1;
		if(currentProcess != null) {
			 nextStep = currentProcess.nextStep(data);
		}

		if(nextStep == lastStep) {
			finishProcess(data);
		} else {
			notifyStepChanged(nextStep, nextStep == getLastStep());
		}
	}

	/**
	 * The new step is reported before a step below 1 cancels the process, so the listener still
	 * hears about it; cancelling then clears both process and listener.
	 */
	void backStepProcess(Bundle data) {
        int stepOnProcess = 1;
		if(currentProcess != null) {
			stepOnProcess = currentProcess.backStep(data);
		}

        notifyStepChanged(stepOnProcess, stepOnProcess == getLastStep());

        if(stepOnProcess < 1) {
            cancelProcess();
        }
	}

	/**
	 * A step below the start step cancels and one at or past the last step finishes; any step in
	 * between changes the process without notifying the listener.
	 */
	void setStep(int step, Bundle data) {
        if(currentProcess != null) {
            int stepOnProcess = currentProcess.setStep(step , data);
            int startStep = currentProcess.getStartStep();
            int lastStep = currentProcess.getLastStep();

            if(stepOnProcess < startStep) {
                cancelProcess();
            } else if(stepOnProcess >= lastStep) {
                finishProcess(data);
            }
        }
	}

	private void cancelProcess(){
        if(currentProcess != null) {
            currentProcess.cancelProcess();
        }

		resetProcess();
	}

	private ProcessTypeEnum getCurrentProcessType() {
        // Reports NO_PROCESS when nothing is running.
        return currentProcess == null ? ProcessTypeEnum.NO_PROCESS : currentProcess.getProcessType();
    }

	public void startMainActivity() {
		startMainActivity(BaseMainActivity.class.getName());
	}

    public void startMainActivity(String className) {
        Intent intent = new Intent();
        intent.setClassName(baseApplication, className);
        startMainActivity(intent);
    }

    /**
     * Any running process is reset rather than cancelled before the main activity opens in a new
     * task that replaces the existing one.
     */
    public void startMainActivity(Intent returnToMainActivityIntent) {
        resetProcess();

		returnToMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		returnToMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		returnToMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        baseApplication.startActivity(returnToMainActivityIntent);
    }

    public String getAppPath() {
        // Builds the path from the external storage root, "/Android/data/" and the package name.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + baseApplication.getPackageName();
    }

    /**
     * processManager must be non-null; when idle, it matches only a manager whose type is
     * NO_PROCESS.
     */
    public boolean isSameBaseProcessManager(BaseProcessManager processManager) {
        return processManager.getProcessType() == getCurrentProcessType();
    }

}
