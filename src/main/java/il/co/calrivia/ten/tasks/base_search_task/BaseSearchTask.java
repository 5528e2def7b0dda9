/*
 * Filters a list off the main thread and hands the matches back on it. search wraps the given
 * SearchTaskHelper in a one-shot AsyncTask. onPreExecute may show a progress dialog, and
 * doInBackground fills the helper's results list. onPostExecute then passes that list to the
 * helper's listener and hides the dialog. The helper serves as both input and output, so the
 * background step and the callback share its results list.
 */
package il.co.calrivia.ten.tasks.base_search_task;

import android.os.AsyncTask;

import il.co.calrivia.base.BaseApplication;

public class BaseSearchTask<T> {
    public static final int MIN_SEARCH_LEANGH = 2;

    private final BaseApplication baseApplication;

    public BaseSearchTask(BaseApplication baseApplication){
        this.baseApplication = baseApplication;
    }

    /**
     * Each call starts a new task. The helper's text must be non-null, since doInBackground
     * lowercases it, and matches are appended to whatever its results list already holds.
     */
    public void search(SearchTaskHelper searchTaskHelper){
        new InnerSearchTask<T>(searchTaskHelper).execute();
    }

    private class InnerSearchTask<T> extends AsyncTask<Void, Void, SearchTaskHelper<T>>{
        private final SearchTaskHelper<T> searchTaskHelper;

        public InnerSearchTask(SearchTaskHelper<T> searchTaskHelper){
            this.searchTaskHelper = searchTaskHelper;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(searchTaskHelper.isShowProgressBarDialog())
                baseApplication.getDialogManager().showProgressBarDialog();
        }

        @Override
        protected SearchTaskHelper doInBackground(Void... voids) {
            // The text is lowercased once here, so each isDataContains receives lowercase text.
            String text = searchTaskHelper.getText().toLowerCase();
            //if the text is empty insert to results all data source elements
            if (text.isEmpty()) {
                searchTaskHelper.getResults().addAll(searchTaskHelper.getDataSource());
                return searchTaskHelper;
            }

            // With no listener set, nothing is added, so a non-empty search finishes with an empty
            // list.
            for(int i=0; i<searchTaskHelper.getDataSource().size(); i++){
                T searchableData = searchTaskHelper.getDataSource().get(i);
                if (searchTaskHelper.getOnSearchChangedListener() != null && searchTaskHelper.getOnSearchChangedListener().isDataContains(text, searchableData))
                    searchTaskHelper.getResults().add(searchableData);
            }

            return searchTaskHelper;
        }

        @Override
        protected void onPostExecute(SearchTaskHelper searchTaskHelper) {
            if(searchTaskHelper.getOnSearchChangedListener() != null)
                searchTaskHelper.getOnSearchChangedListener().onSearchFinish(searchTaskHelper.getResults());
            // The dialog is hidden even when onPreExecute did not show it.
            baseApplication.getDialogManager().hideProgressDialog();
        }
    }
}
