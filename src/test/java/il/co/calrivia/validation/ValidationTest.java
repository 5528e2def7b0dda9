/*
 * Checks the forms' static validators with boundary inputs: one case just inside each rule and one
 * just outside it.
 */
package il.co.calrivia.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The forms' checks: phone length after dashes, licence-plate and power card ID digits and bounds,
 * e-mail.
 */
public class ValidationTest {

    @Test
    public void phoneNumberIsMeasuredWithoutDashes() {
        // phoneNumberLength is a static setting, so the test sets it itself; "050-123-4567" has 10
        // digits once its two dashes are dropped, while the second number has only 9.
        Validation.phoneNumberLength = 10;
        assertTrue(Validation.isPhoneNumberValid("050-123-4567"));
        assertFalse(Validation.isPhoneNumberValid("050-123-456"));
    }

    @Test
    public void licensePlateTakesDigitsWithinInclusiveBounds() {
        // Seven digits meet the lower bound of 7, six fall short, and a letter fails even at seven
        // characters.
        assertTrue(Validation.isLicensePlateValid("1234567", 7, 8));
        assertFalse(Validation.isLicensePlateValid("123456", 7, 8));
        assertFalse(Validation.isLicensePlateValid("12a4567", 7, 8));
    }

    @Test
    public void userIdOfThePowerCardTakesDigitsWithinInclusiveBounds() {
        assertTrue(Validation.isUserIdValid("300000007", 5, 9));
        assertFalse(Validation.isUserIdValid("3000000070", 5, 9));
        assertFalse(Validation.isUserIdValid("30000-007", 5, 9));
    }

    @Test
    public void emailNeedsUserDomainAndSuffix() {
        assertTrue(Validation.isEmailValid("a.b@mail.example.com"));
        assertFalse(Validation.isEmailValid("a.b@mail"));
    }
}
