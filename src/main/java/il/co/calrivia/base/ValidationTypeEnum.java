package il.co.calrivia.base;

/**
 * Result of checking a form field: filled and valid, filled but invalid, or left empty.
 */
public enum ValidationTypeEnum {
    VALID,
    INVALID,
    EMPTY
}
