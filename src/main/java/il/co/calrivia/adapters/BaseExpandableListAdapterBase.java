/*
 * Base for expandable-list adapters where each element of one list is a group, and child rows are
 * filled from their group's element. getGroupView and getChildView inflate the group or child
 * layout only when no recycled view is given. They then pass the view and the element at the group
 * position to the abstract fill methods. Row add, update and remove change the list in place and
 * redraw, while child counts, child lookup and ids are left to subclasses.
 */
package il.co.calrivia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import il.co.calrivia.base.BaseApplication;

import java.util.List;

public abstract class BaseExpandableListAdapterBase<T> extends BaseExpandableListAdapter {
    protected int groupViewLayoutResourceId;
    protected int childViewLayoutResourceId;
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> items;

    public BaseExpandableListAdapterBase(Context context, int groupViewLayoutResourceId, int childViewLayoutResourceId, List<T> items){
        this.items = items;
        this.groupViewLayoutResourceId = groupViewLayoutResourceId;
        this.childViewLayoutResourceId = childViewLayoutResourceId;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract void fillGroupView(View resultView, T item, int groupPosition, boolean isExpanded);
    public abstract void fillChildView(View resultView, T item, int childPosition, int groupPosition, boolean isLastChild, ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflating with no parent means the layout root's layout parameters are not applied;
            // a recycled convertView is kept and simply refilled.
            convertView = layoutInflater.inflate(groupViewLayoutResourceId, null);
        }
        fillGroupView(convertView, items.get(groupPosition), groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = layoutInflater.inflate(childViewLayoutResourceId, null);
        }
        // Children receive the whole group element plus childPosition, and the subclass picks the
        // child out of it.
        fillChildView(convertView, items.get(groupPosition), childPosition, groupPosition, isLastChild, parent);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    public void updateRow(T model) {
        // indexOf uses equals, so the model replaces the first element equal to it; e.g. with A,B
        // in the list and a model equal to B, position is 1 and slot 1 gets the new object. With
        // no match the list is unchanged, but the view is still redrawn.
        int position = items.indexOf(model);
        if (position != -1) {
            items.set(position, model);
        }
        notifyDataSetChanged();
    }

    public void addRow(T model) {
        items.add(model);
        notifyDataSetChanged();
    }

    public void removeRow(T model) {
        // Removes only the first element equal to model; no match leaves the list as it is.
        items.remove(model);
        notifyDataSetChanged();
    }


    public BaseApplication app() {
        return BaseApplication.getApp();
    }

    @Override
    public T getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * Swaps the list without notifying, so call notifyDataSetChanged to redraw; getGroupCount
     * reads the new list from then on.
     */
    public void setData(List<T> data) {
        this.items=data;
    }
}
