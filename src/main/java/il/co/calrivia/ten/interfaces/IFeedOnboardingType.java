/*
 * Declares an onboarding feed cell contract whose cell type is either TOP or BOTTOM.
 */
package il.co.calrivia.ten.interfaces;

public interface IFeedOnboardingType {

    OnboardingTypeEnum getCellType();

    enum OnboardingTypeEnum {
        TOP,
        BOTTOM
    }
}
