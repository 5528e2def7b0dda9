/*
 * Declares a listener that is passed the new ActionBarView type when the action bar changes.
 */
package il.co.calrivia.ten.interfaces;

import il.co.calrivia.ten.custom_views.ActionBarView;

public interface IOnActionBarStateChangeListener {
    void onActionBarChange(ActionBarView.ActionBarType actionBarType);
}
