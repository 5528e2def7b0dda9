/*
 * Declares a side menu entry contract that reports a main, secondary, links or divider kind.
 */
package il.co.calrivia.ten.interfaces;

public interface ISideMenu {

    ISideMenuType getSideMenuType();

    enum ISideMenuType {
        MAIN,
        SECONDARY,
        LINKS,
        DIVIDER
    }
}
