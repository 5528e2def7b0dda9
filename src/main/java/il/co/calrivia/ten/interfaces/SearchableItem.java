/*
 * Searchable entries fill a given list with search strings, report whether they are a subset, and
 * can be marked for deletion.
 */
package il.co.calrivia.ten.interfaces;

import java.util.List;

public interface SearchableItem {

    List<String> fillFieldsSearch(List<String> fieldsList);
    boolean isSubset();
    void markForDelete();
    boolean isMarkedForDelete();
}
