package il.co.calrivia.base;

import android.os.Bundle;

/**
 * Mutable set of flags plus an optional Bundle describing how a fragment is pushed. A new object
 * animates and adds to the back stack, does not clear the back stack, is not forced, and carries
 * no bundle.
 */
public class PushFragmentOption {
	private boolean shouldAnimate = true;
	private boolean shouldAddToBackStack = true;
	private boolean shouldClearFragmentsBackstack = false;
	private boolean shouldForceFragment = false;
	private Bundle bundle;

	public PushFragmentOption() {
	}

	/**
	 * Leaves the force flag false and the bundle null.
	 */
	public PushFragmentOption(boolean shouldAnimate, boolean shouldAddToBackStack, boolean shouldClearFragmentsBackstack) {
		this.shouldAnimate = shouldAnimate;
		this.shouldAddToBackStack = shouldAddToBackStack;
		this.shouldClearFragmentsBackstack = shouldClearFragmentsBackstack;
	}

	public boolean isShouldAnimate() {
		return shouldAnimate;
	}

	public void setShouldAnimate(boolean shouldAnimate) {
		this.shouldAnimate = shouldAnimate;
	}

	public boolean isShouldAddToBackStack() {
		return shouldAddToBackStack;
	}

	public void setShouldAddToBackStack(boolean shouldAddToBackStack) {
		this.shouldAddToBackStack = shouldAddToBackStack;
	}

	public boolean isShouldClearFragmentsBackstack() {
		return shouldClearFragmentsBackstack;
	}

	public void setShouldClearFragmentsBackstack(boolean shouldClearFragmentsBackstack) {
		this.shouldClearFragmentsBackstack = shouldClearFragmentsBackstack;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public boolean isShouldForceFragment() {
		return shouldForceFragment;
	}

	/**
	 * Writes shouldForceFragment, which isShouldForceFragment reads back.
	 */
	public void setIsForcePushFragment(boolean isForcePushFragment) {
		this.shouldForceFragment = isForcePushFragment;
	}
}
