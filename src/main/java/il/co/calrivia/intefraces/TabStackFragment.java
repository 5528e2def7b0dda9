package il.co.calrivia.intefraces;

import il.co.calrivia.base.PushFragmentOption;
import il.co.calrivia.fragments.BaseFragment;

/**
 * A fragment that keeps its own stack of inner fragments. While it is showing and reports
 * isSupportedMultiFragment(), the activity hands pushes and pops to it.
 */
public interface TabStackFragment {

    void pushFragment(BaseFragment fragment, PushFragmentOption pushFragmentOption);

    void popFragment();
}
