/*
 * Declares an empty class with only a public no-argument constructor.
 */
package il.co.calrivia.ten;

public class DataBindingInfo {

    public DataBindingInfo() {
    }
}
