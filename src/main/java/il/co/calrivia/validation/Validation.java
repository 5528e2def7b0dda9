package il.co.calrivia.validation;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Validation {
    private static final int MIN_CHARS_TO_PASSWORD_VALID = 6;
    private static final String NUMBERS_REGEX = "[0-9]+";

    /**
     * Stays 0 until assigned, and while it is 0 every phone number fails because a non-blank
     * string can't have length 0.
     */
    public static int phoneNumberLength;

    /**
     * check if phone is valid (dashes removed, length must equal phoneNumberLength).
     */
    public static boolean isPhoneNumberValid(String str_phone) {
        // Only dashes are stripped, so "05-12-34" is measured as "051234" (6 characters); spaces
        // still count toward the length.
        str_phone = str_phone.replaceAll("-", "");
        return !str_phone.trim().isEmpty() && str_phone.length() == phoneNumberLength;
    }

    /**
     * check if name is valid (letters, spaces, apostrophes and dashes only).
     *
     * @param name name to check if valid
     * @return true if valid, false if not
     */
    public static boolean isNameValid(String name) {
        char ch[] = name.trim().toCharArray();
        // A single character fails; longer input passes only if every trimmed character is a
        // letter, space, apostrophe or dash.
        if (name.length() > 1) {
            for (char c : ch) {
                if (!Character.isLetter(c) && c != ' ' && c != '\'' && c!= '-') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * check if the full name is valid (first and last name, each longer than one character).
     *
     * @param fullname fullname to check if valid
     * @return true if valid, false if not
     */
    public static boolean isFullNameValid(String fullname) {
        char ch[] = fullname.trim().toCharArray();
        //check letters
        if (fullname.length() < 5 || !fullname.contains(" "))
            return false;
        for (char c : ch) {
            if (!Character.isLetter(c) && c != ' ' && c != '\'' && c != '-') {
                return false;
            }
        }
        if (fullname.contains(" ")) {
            // The first name is the text before the first space and the last name is everything
            // after it. Each must keep more than one character once trimmed, so "Al Bo" passes and
            // "A Bcde" fails.
            String firstname = fullname.split(" ")[0];
            String lastname = StringUtils.substringAfter(fullname, " ");
            if (firstname.trim().length() > 1 && lastname.trim().length() > 1)
                return true;
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * check if field is only numeric
     * @param number number to check if valid
     * @param minValue - minimal length for the number
     * @param maxValue - maximal length for the number
     * @return true if valid, false if not
     */
    public static boolean isLicensePlateValid(String number, int minValue, int maxValue) {
        // Only ASCII digits are accepted, and both length bounds are inclusive: with 7..8,
        // "1234567" passes and "123456" fails.
        return !number.trim().isEmpty() && number.matches(NUMBERS_REGEX) && minValue <= number.length() && number.length() <= maxValue;
    }

    /**
     * check if email valid.
     *
     * @param email email to check if valid
     * @return true if valid, false if not
     */
    public static boolean isEmailValid(String email) {
        email = email.replaceAll("\\s", "");
        if (email.isEmpty()) {
            return false;
        } else {
            Pattern mailPattern = Pattern.compile("[-a-zA-Z0-9_.]+@(?:[-a-zA-Z0-9]+[.])+[a-zA-Z]{2,4}");
            Matcher matcher = mailPattern.matcher(email);
            return matcher.matches();
        }
    }

    /**
     * check if field is valid
     *
     * @param field field to check if valid
     * @return true if valid, false if not
     */
    public static boolean isFieldValid(String field) {
        return !field.trim().isEmpty();
    }

    /**
     * check if password is valid
     *
     * @param password password to check if valid
     * @return true if valid, false if not
     */
    public static boolean isPasswordValid(String password) {
        // Only the length uses the trimmed value. Any space, including a leading or trailing one,
        // makes the password fail.
        return password.trim().length() >= MIN_CHARS_TO_PASSWORD_VALID && !password.contains(" ");
    }

    /**
     * check if password is valid (sign up)
     *
     * @param password password to check if valid - at least 8 characters, with at least one letter and one digit.
     * @return true if valid, false if not
     */
    public static boolean isSignUpPasswordValid(String password) {
        // Needs 8 or more characters, at least one letter and one digit, and nothing outside
        // letters, digits and $@!%*#?&.
        return password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d$@!%*#?&]{8,}$");
    }

    /**
     * check if password equals confirmed password
     *
     * @param password1 password to check if valid
     * @param password2 confirmed password to check if valid
     * @return true if valid, false if not
     */
    public static boolean isPasswordValid(String password1, String password2) {
        // Compared after trimming, so "abc " confirms "abc".
        return !password1.trim().isEmpty() && !password2.trim().isEmpty() && password1.trim().equals(password2.trim());
    }


    /**
     * check if field is only numeric
     * @param number number to check if valid
     * @param minValue - minimal length for the number
     * @param maxValue - maximal length for the number
     * @return true if valid, false if not
     */
    public static boolean isUserIdValid(String number,int minValue, int maxValue) {
        // The same digits-only rule as the license plate check, with inclusive length bounds.
        return !number.trim().isEmpty() && number.matches(NUMBERS_REGEX) && minValue <= number.length() && number.length() <= maxValue;
    }

    // input filter for names and places (free text)
    public static class AlphaInputFilter implements InputFilter {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            StringBuilder filtered = new StringBuilder();
            for (int i = start; i < end; i++) {
                char character = source.charAt(i);
                boolean isValid = false;
                // A double quote is allowed here, although isNameValid rejects it.
                if (Character.isLetter(character) || Character.isWhitespace(character) || character == '\'' || character == '-' || character == '"') {
                    isValid = true;
                }
                if (isValid)
                    filtered.append(character);
            }
            // Returning null tells the framework to keep the typed text unchanged. Otherwise the
            // text is replaced with the characters that passed.
            if (filtered.length() == end - start) {
                // accept original
                return null;
            } else {
                return filtered.toString();
            }
        }
    }

    // Input filter for only numeric value
    public static class NumericInputFilter implements InputFilter {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder filtered = new StringBuilder();
            for (int i = start; i < end; i++) {
                char character = source.charAt(i);
                boolean isValid = false;
                // Character.isDigit also accepts non-ASCII digits, which NUMBERS_REGEX does not
                // match.
                if (Character.isDigit(character)) {
                    isValid = true;
                }
                if (isValid)
                    filtered.append(character);
            }
            if (filtered.length() == end - start) {
                // accept original
                return null;
            } else {
                return filtered.toString();
            }
        }
    }
}
