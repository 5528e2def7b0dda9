/*
 * Declares an empty class with no fields or methods.
 */
package il.co.calrivia.ten.utils;

public class IndexAxisValueFormatter {
}
