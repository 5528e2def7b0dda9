/*
 * Exposes a sized collection of SearchableItem entries, reachable through an iterator or as a
 * list.
 */
package il.co.calrivia.ten.interfaces;

import java.util.Iterator;
import java.util.List;

public interface SearchableSet {
    int size();
    Iterator<? extends SearchableItem> getIterator();
    List<? extends SearchableItem> getSet();
}
