/*
 * Hosts a stack of child fragments in a single frame layout and swaps the shown child with
 * child-fragment-manager transactions. pushFragment may record the fragment on the stack, trim the
 * stack down to its bottom entry, and then show the fragment with or without a slide. The back
 * press is offered first to the top stacked child. If that child does not handle it, the container
 * pops to the previous entry or restores the bottom entry when a different fragment is on screen.
 * currentFragmentShowing tracks the last fragment committed, which can differ from the stack top.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import il.co.calrivia.R;
import il.co.calrivia.activities.BaseFragmentActivity;
import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.utils.Translations;

import java.util.Stack;

public class ContainerFragment extends BaseFragment {
    private final Stack<BaseFragment> fragmentsStack = new Stack<>();
    private FrameLayout flFragment;
    private BaseFragment currentFragmentShowing;

    @Override
    protected final int getContentResource() {
        return R.layout.fragment_contianer;
    }

    @Override
    protected void initViews(View view) {
        flFragment = view.findViewById(R.id.flFragment);
    }

    @Override
    protected void initTexts(Translations translations) {

    }

    @Override
    protected void initListeners() {

    }


    public void pushFragment(BaseFragment fragment, PushFragmentOption pushFragmentOption) {
        // The push happens before any clearing. With both options set, the new fragment is popped
        // again and only the bottom entry stays, yet the new fragment is still shown: [A,B] plus C
        // gives [A] with C on screen. onBackPressed later handles that mismatch.
        if (pushFragmentOption.isShouldAddToBackStack()) {
            fragmentsStack.push(fragment);
        }
        if (pushFragmentOption.isShouldClearFragmentsBackstack()) {
            clearBackStackFragments();
        }
        if (pushFragmentOption.isShouldAnimate()) {
            replaceFragment(fragment, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            replaceFragment(fragment, BaseFragmentActivity.NO_ANIMATION_FRAGMENT, BaseFragmentActivity.NO_ANIMATION_FRAGMENT);
        }
    }

    /**
     * Pops everything above the bottom entry. With size 3, the loop runs for i=2 and i=1, giving
     * two pops and leaving one. A stack of zero or one is left as is.
     */
    private void clearBackStackFragments() {
        if (fragmentsStack.size() > 1) {
            for (int i = fragmentsStack.size() - 1; i > 0; i--) { // only up to 1
                fragmentsStack.pop();
            }
        }
    }

    /**
     * With one entry or none, the stack is not popped and no fragment is replaced. Otherwise the
     * new top is shown with the reverse slide pair.
     */
    public void popFragment() {
        getChildFragmentManager().getFragments().clear();
        if (fragmentsStack.size() > 1) {
            fragmentsStack.pop();
            BaseFragment fragmentToShowNext = fragmentsStack.get(fragmentsStack.size() - 1);
            replaceFragment(fragmentToShowNext, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void replaceFragment(BaseFragment frag, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Animations are applied only when neither resource is the no-animation marker. The child
        // is tagged with its simple class name.
        if (enterAnim != BaseFragmentActivity.NO_ANIMATION_FRAGMENT && exitAnim != BaseFragmentActivity.NO_ANIMATION_FRAGMENT) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.replace(flFragment.getId(), frag, frag.getClass().getSimpleName());
        transaction.commit();
        // Recorded when the transaction is committed, even though commit only schedules the
        // change.
        currentFragmentShowing = frag;
    }


    @Override
    public boolean onBackPressed() {

        if (!fragmentsStack.isEmpty()) {
            // child fragment first
            boolean isHandled = getLastFragmentInStack().onBackPressed();
            if (!isHandled) {
                if (fragmentsStack.size() > 1) {
                    popFragment();
                    return true;
                } else if (fragmentsStack.size() == 1) {
                    // in case top stack got removed
                    if (!currentFragmentShowing.equals(getLastFragmentInStack())) {
                        replaceFragment(fragmentsStack.peek(), BaseFragmentActivity.NO_ANIMATION_FRAGMENT, BaseFragmentActivity.NO_ANIMATION_FRAGMENT);
                        return true;
                    }
                }
            }
            return isHandled;

        }
        return super.onBackPressed();
    }

    /**
     * Returns the container itself when the stack is empty. The callers here only reach it with a
     * non-empty stack.
     */
    private BaseFragment getLastFragmentInStack() {
        if (!fragmentsStack.isEmpty()) {
            return fragmentsStack.lastElement();
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
