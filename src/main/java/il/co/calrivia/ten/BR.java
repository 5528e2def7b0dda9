/*
 * Declares one integer constant, _all, set to zero.
 */
package il.co.calrivia.ten;

public class BR {
  public static final int _all = 0;
}
