/*
 * Contract for views that validate themselves, optionally showing a message.
 */
package il.co.calrivia.intefraces;

import il.co.calrivia.base.ValidationTypeEnum;

public interface IValidateView {

    ValidationTypeEnum checkValidation();

    ValidationTypeEnum checkValidation(boolean showMessage);

}
