package il.co.calrivia.ten.server_response_data;

import il.co.calrivia.ten.interfaces.ISideMenu;

/**
 * A divider row between groups of the side menu. It carries no data.
 */
public class SideMenuDivider implements ISideMenu {

    @Override
    public ISideMenuType getSideMenuType() {
        return ISideMenuType.DIVIDER;
    }
}
