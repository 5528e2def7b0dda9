/*
 * Declares a callback that is handed a CommonDialogItem describing the popup to show.
 */
package il.co.calrivia.ten.interfaces;

import il.co.calrivia.ten.data.CommonDialogItem;

public interface IOAuthorizationPopup {

    void onShowPopup(CommonDialogItem commonDialogItem);
}
