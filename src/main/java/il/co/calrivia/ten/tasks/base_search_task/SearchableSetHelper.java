/*
 * Searches a list of SearchableSet groups, each holding plain items and subset entries. The
 * matcher filters each set in place. Non-matching items are removed, subset entries with no item
 * after them are dropped, and the set counts as a match only if anything remains. Results reach
 * the caller through the narrower OnSearchFinishListener.
 */
package il.co.calrivia.ten.tasks.base_search_task;

import il.co.calrivia.ten.interfaces.SearchableItem;
import il.co.calrivia.ten.interfaces.SearchableSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchableSetHelper extends SearchTaskHelper<SearchableSet>{
    private OnSearchFinishListener onSearchChangedListener;

    public SearchableSetHelper(String text, List<SearchableSet> dataSource, OnSearchFinishListener onSearchChangedListener){
        super(text, dataSource);
        this.onSearchChangedListener = onSearchChangedListener;

        setOnSearchChangedListener(new OnSearchChangedListener<SearchableSet>() {
            @Override
            public void onSearchFinish(List<SearchableSet> searchResults) {
                if(SearchableSetHelper.this.onSearchChangedListener != null)
                    SearchableSetHelper.this.onSearchChangedListener.onSearchFinish(searchResults);
            }

            @Override
            public boolean isDataContains(String text, SearchableSet set) {
                //remove all items that not fit to search
                Iterator<? extends SearchableItem> iterator = set.getIterator();
                boolean isDataHasItems = false;

                while(iterator.hasNext()){
                    SearchableItem searchableItem = iterator.next();
                    // Subset entries are kept in this pass; whether they stay depends on what
                    // follows them, which is decided below.
                    if(searchableItem.isSubset())
                        continue;

                    boolean isRemoveItem = true;
                    for(String field : searchableItem.fillFieldsSearch(new ArrayList<>())){
                        if(field.toLowerCase().contains(text)) {
                            isRemoveItem = false;
                            break;
                        }
                    }
                    // An item is dropped only when none of its fields contains the query, so an
                    // item with no fields is always dropped.
                    if(isRemoveItem)
                        iterator.remove();
                }

                //mark for delete subsets at the end of list or when two subsets situated next to each other
                List<? extends SearchableItem> filteredSet = set.getSet();
                for(int i=0; i<filteredSet.size(); i++){
                    SearchableItem searchableItem = filteredSet.get(i);
                    // Marking instead of removing keeps this loop's indices valid. Example: after
                    // filtering, [S1, S2, a, S3] marks S1 (followed by S2) and S3 (last), leaving
                    // [S2, a].
                    if(searchableItem.isSubset() && (i >= filteredSet.size()-1 || filteredSet.get(i+1).isSubset()))
                        searchableItem.markForDelete();
                }

                //remove all marked subsets
                Iterator<? extends SearchableItem> iteratorToRemoveSubsets = set.getIterator();
                while(iteratorToRemoveSubsets.hasNext()){
                    SearchableItem searchableItem = iteratorToRemoveSubsets.next();
                    if(searchableItem.isMarkedForDelete())
                        iteratorToRemoveSubsets.remove();
                }

                // A set reduced to nothing is left out of the results. Empty text never reaches
                // this matcher, so in that case sets are returned as they stand.
                if(set.size() > 0)
                    isDataHasItems = true;

                return isDataHasItems;
            }
        });
    }

    public interface OnSearchFinishListener{
        void onSearchFinish(List<? extends SearchableSet> searchResults);
    }
}
