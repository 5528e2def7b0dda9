/*
 * Declares a drawer menu cell contract that reports a header, quick actions, actions or filter
 * kind.
 */
package il.co.calrivia.ten.interfaces;

public interface IDrawerMenuData {

    DrawerMenuTypeEnum getCellType();

    enum DrawerMenuTypeEnum {
        HEADER,
        QUICK_ACTIONS,
        ACTIONS,
        FILTER
    }
}
