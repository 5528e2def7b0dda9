/*
 * Routes the personal zone's two card-strip clicks to the manager. The ten-card click pushes the
 * program-choice screen, and the power-card click pushes the power card fragment.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.ten.adapters.PersonalZoneAdapter;

class PersonalZoneCardListener implements PersonalZoneAdapter.OnCardStripListener {

    final TenUserAccountManager manager;

    PersonalZoneCardListener(TenUserAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTenCardClick() {
        manager.pushChooseDelekTenProgram();
    }

    @Override
    public void onPowerCardClick() {
        manager.pushPowerCardFragment();
    }
}
