/*
 * Turns a pay-in-store click into a store authorization code request whose callback shows the
 * store-identification-fail bottom dialog.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.ten.adapters.PersonalZoneAdapter;
import il.co.calrivia.ten.data.CommonDialogItem;
import il.co.calrivia.ten.interfaces.IOAuthorizationPopup;

class PayInStoreListener implements PersonalZoneAdapter.OnPayInStoreListener {

    final TenUserAccountManager manager;

    PayInStoreListener(TenUserAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPayInStoreClick() {
        // The cast needs whatever activity is current when the callback runs to implement
        // IOAuthorizationPopup; otherwise it throws ClassCastException.
        manager.app().getTenMainScreenManager().sendGetStoreAuthorizationCodeServerRequest(() ->
                ((IOAuthorizationPopup) manager.app().getCurrentActivity()).onShowPopup(new CommonDialogItem(CommonDialogItem.DialogType.BOTTOM_DIALOG_STORE_IDENTIFICATION_FAIL)));
    }
}
