/*
 * Adapts the generic search helper to SearchableItem lists. An item matches when any string it
 * writes into a fresh list through fillFieldsSearch contains the query, compared in lowercase.
 * Results reach the caller through the narrower OnSearchFinishListener, which the listener set in
 * the constructor wraps.
 */
package il.co.calrivia.ten.tasks.base_search_task;

import il.co.calrivia.ten.interfaces.SearchableItem;

import java.util.ArrayList;
import java.util.List;

public class SearchableItemsHelper extends SearchTaskHelper<SearchableItem>{
    private OnSearchFinishListener onSearchChangedListener;

    public SearchableItemsHelper(String text, List<SearchableItem> dataSource, OnSearchFinishListener onSearchChangedListener){
        super(text, dataSource);
        this.onSearchChangedListener = onSearchChangedListener;

        setOnSearchChangedListener(new OnSearchChangedListener<SearchableItem>() {
            @Override
            public void onSearchFinish(List<SearchableItem> searchResults) {
                // A null listener is allowed, and the results are then dropped.
                if(SearchableItemsHelper.this.onSearchChangedListener != null)
                    SearchableItemsHelper.this.onSearchChangedListener.onSearchFinish(searchResults);
            }

            @Override
            public boolean isDataContains(String text, SearchableItem searchableData) {
                for(String field : searchableData.fillFieldsSearch(new ArrayList<>())){
                    // The query arrives lowercased from BaseSearchTask, so lowercasing each field
                    // makes the match case-insensitive. The first hit ends the loop.
                    if(field.toLowerCase().contains(text))
                        return true;
                }
                return false;
            }
        });
    }

    public interface OnSearchFinishListener{
        void onSearchFinish(List<? extends SearchableItem> searchResults);
    }
}
