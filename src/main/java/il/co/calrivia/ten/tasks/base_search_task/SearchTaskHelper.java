/*
 * Carries one search's input and output: the query text, the list to search, the listener that
 * decides matches and receives results, and whether a progress dialog is shown. BaseSearchTask
 * reads the text and data source in the background, appends to the results list, then calls the
 * listener's onSearchFinish with it.
 */
package il.co.calrivia.ten.tasks.base_search_task;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskHelper<T>{
    private String text;
    private List<T> dataSource;
    private List<T> results;
    private OnSearchChangedListener<T> onSearchChangedListener;
    /**
     * Defaults to true, so the dialog is shown unless the caller turns it off before searching.
     */
    private boolean isShowProgressBarDialog = true;

    public SearchTaskHelper(String text, List<T> dataSource){
        this.text = text;
        this.dataSource = dataSource;
    }

    public SearchTaskHelper(String text, List<T> dataSource, OnSearchChangedListener<T> onSearchChangedListener){
        this(text, dataSource);
        this.onSearchChangedListener = onSearchChangedListener;
    }

    public String getText() {
        return text;
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<T> dataSource) {
        this.dataSource = dataSource;
    }

    public OnSearchChangedListener<T> getOnSearchChangedListener() {
        return onSearchChangedListener;
    }

    public void setOnSearchChangedListener(OnSearchChangedListener<T> onSearchChangedListener) {
        this.onSearchChangedListener = onSearchChangedListener;
    }

    //the results list is created lazily on first access
    public List<T> getResults() {
        // Nothing clears this list, so running the same helper twice appends the second run's
        // matches after the first's.
        if(results == null)
            results = new ArrayList<>();
        return results;
    }

    public void setIsShowProgressBarDialog(boolean showProgressBarDialog) {
        isShowProgressBarDialog = showProgressBarDialog;
    }

    public boolean isShowProgressBarDialog(){
        return isShowProgressBarDialog;
    }

    public interface OnSearchChangedListener<T>{
        void onSearchFinish(List<T> searchResults);

        /**
         * Called on the background thread with the text already lowercased; returning true adds
         * the element to the results.
         */
        boolean isDataContains(String text, T t);
    }
}
