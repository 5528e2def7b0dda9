/*
 * Forwards personal-zone item selections to the manager. A deep-link item hands its URL to the
 * application's deep link manager, and logout only shows the logout dialog.
 */
package il.co.calrivia.ten.managers;

import il.co.calrivia.ten.fragments.PersonalZoneFragment;

class PersonalZoneItemListener implements PersonalZoneFragment.OnItemSelectedListener {

    final TenUserAccountManager manager;

    PersonalZoneItemListener(TenUserAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeepLinkSelected(String url) {
        manager.baseApplication.getDeepLinkManager().handleUrl(url);
    }

    @Override
    public void onLogoutSelected() {
        manager.showLogoutDialog();
    }
}
