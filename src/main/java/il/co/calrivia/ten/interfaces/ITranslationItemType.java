/*
 * Declares a translation item contract that reports whether it is a STORE or a FUEL item.
 */
package il.co.calrivia.ten.interfaces;

public interface ITranslationItemType {

    TranslationTypeEnum getTranslationTypeEnum();

    enum TranslationTypeEnum {
        STORE,
        FUEL
    }
}
