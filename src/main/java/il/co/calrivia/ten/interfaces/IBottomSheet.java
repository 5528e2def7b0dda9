/*
 * Declares a serializable bottom-sheet contract whose getType reports a FUELLING or DEFAULT kind.
 */
package il.co.calrivia.ten.interfaces;

import java.io.Serializable;

public interface IBottomSheet extends Serializable {

    BottomSheetEnum getType();

    enum BottomSheetEnum {
        FUELLING,
        DEFAULT
    }
}
