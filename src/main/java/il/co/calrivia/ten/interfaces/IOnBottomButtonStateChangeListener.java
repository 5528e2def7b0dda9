/*
 * Declares a listener that is passed a TenBaseFragment bottom button when its state changes.
 */
package il.co.calrivia.ten.interfaces;

import il.co.calrivia.ten.fragments.TenBaseFragment;

public interface IOnBottomButtonStateChangeListener {
    void onBottomButtonChange(TenBaseFragment.BottomButton bottomButton);
}
