/*
 * Declares a listener that is passed new bottom Margins through changeBottomMargin.
 */
package il.co.calrivia.ten.interfaces;

import il.co.calrivia.ten.data.Margins;

public interface IOnChangeBottomMarginListener {

    void changeBottomMargin(Margins margins);
}
