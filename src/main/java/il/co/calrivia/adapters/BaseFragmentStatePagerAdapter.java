/*
 * Base pager adapter whose page count is the number of tab titles and whose pages are built by the
 * subclass's createBaseFragment. Each page made by getItem is kept in a position-keyed map until
 * destroyItem removes it, so getFragmentAtPosition returns only pages that currently exist. Titles
 * are rendered from HTML.
 */
package il.co.calrivia.adapters;

import android.text.Html;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final String[] tabsTitle;
    private final SparseArray<Fragment> registeredFragments;
    private final BaseApplication baseApplication;
    private boolean isNotifyDataSetChanged;

    public BaseFragmentStatePagerAdapter(FragmentManager supportFragmentManager, BaseApplication app, String[] tabsTitle) {
        super(supportFragmentManager);
        this.baseApplication = app;
        this.tabsTitle = tabsTitle;
        registeredFragments = new SparseArray<>();

    }

    @Override
    public int getItemPosition(Object object) {
        // While the flag is set, the next call reports POSITION_NONE so the pager rebuilds that
        // page; the flag then clears, so later calls report POSITION_UNCHANGED.
        int position = isNotifyDataSetChanged ? POSITION_NONE : POSITION_UNCHANGED;
        isNotifyDataSetChanged = false;
        return position;
    }

    @Override
    public int getCount() {
        return tabsTitle.length;
    }

    public Fragment getFragmentAtPosition(int position) {
        // Null for positions outside 0 to count minus 1, and for positions with no live fragment,
        // such as a page already destroyed.
        if (position >= getCount() || position < 0) return null;
        else return registeredFragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        final BaseFragment baseFragment = createBaseFragment(position);
        registeredFragments.append(position, baseFragment);
        return baseFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        // Position -1, or a position at or past the number of titles, yields an empty title.
        if (tabsTitle.length > position && position != -1) {
            title = Html.fromHtml(tabsTitle[position]);
        }
        return title;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        registeredFragments.remove(position);
        // Notifying after the removal makes the pager ask getItemPosition again about the pages it
        // holds.
        this.notifyDataSetChanged();
    }

    protected abstract BaseFragment createBaseFragment(int position);

    protected BaseApplication getBaseApplication() {
        return baseApplication;
    }
}
