/*
 * Shows the user's notification preference rows, each an INotification whose type selects both its
 * layout and its holder. getItemViewType returns the type's ordinal, and the base adapter inflates
 * the layout at that index of the eight passed to the constructor. onCreateViewHolder maps the
 * same ordinal back to the enum to pick a checkbox, header or extra-text holder. Each holder fills
 * its row in updateRowData, and the unselect-all row calls the listener set through
 * setOnUnselectAllListener.
 */
package il.co.calrivia.adapters;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.R;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.UserPreferencesBaseFragment;
import il.co.calrivia.intefraces.INotification;
import il.co.calrivia.server_request_data.NotificationOption;
import il.co.calrivia.server_request_data.NotificationOptionItem;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.FontTypeface;

import java.util.List;

public class UserPreferencesAdapter extends BaseRecyclerAdapter<INotification> {

    public UserPreferencesAdapter(BaseApplication application, List<INotification> items) {
        // Order matters: the layout at index i serves the type with ordinal i, e.g. ordinal 3 gets
        // row_settings_btn, so this list follows the enum's declaration order.
        super(application, items,
                R.layout.row_settings_row_with_checkbox,
                R.layout.row_settings_sub_header,
                R.layout.row_settings_sub_header,
                R.layout.row_settings_btn,
                R.layout.row_settings_row_with_checkbox,
                R.layout.row_settings_category_header,
                R.layout.row_settings_sub_header,
                R.layout.row_settings_sub_header
        );
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        // values()[viewType] turns the ordinal from getItemViewType back into the type; any type
        // not listed in the switch falls through to a header holder.
        INotification.NotificationTypeEnum typeEnum = INotification.NotificationTypeEnum.values()[viewType];
        switch (typeEnum) {
            case CHECKBOX:
                return new CheckBoxViewHolder(view);
            case SUB_TITLE:
            case SUB_TITLE_WITH_BTN:
                return new MainHeaderViewHolder(view);
            case FRAME_CHOOSE_AREA:
                return new MainHeaderViewHolder(view);
            case SEPARATOR:
                return new CheckBoxViewHolder(view);
            case MAIN_HEADER:
                return new MainHeaderViewHolder(view);
            case UNSELECT_ALL:
                return new ExtraTextViewHolder(view);
            case MAIL:
                return new ExtraTextViewHolder(view);
        }
        return new MainHeaderViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        INotification item = getItemAt(position);
        // The item must be non-null, so position has to be inside the list; the null that
        // getItemAt gives for a negative position would fail here.
        return item.getNotificationType().ordinal();
    }

    private class CheckBoxViewHolder extends RecyclerViewHolder<INotification> {
        private final TextView tvTitle;
        private final CheckBox cbCheckbox;
        private final View vSeparator;
        private final RelativeLayout rlContainer;

        CheckBoxViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            cbCheckbox = view.findViewById(R.id.cbCheckbox);
            vSeparator = view.findViewById(R.id.vSeparator);
            rlContainer = view.findViewById(R.id.rlContainer);
        }

        @Override
        public void updateRowData(INotification item, int position, List<Object> payloads) {
            // Option rows show the title and checked state; inactive options are drawn at half
            // opacity and their container stops taking clicks.
            if (item instanceof NotificationOptionItem) {
                NotificationOptionItem notification = ((NotificationOptionItem) item);
                tvTitle.setText(item.getTitle());
                cbCheckbox.setChecked(notification.isChecked());
                rlContainer.setAlpha(notification.isActive() ? 1 : 0.5f);
                rlContainer.setClickable(notification.isActive());

            } else if (item.getNotificationType() == INotification.NotificationTypeEnum.SEPARATOR) {
                // Separator rows reuse this holder: the divider is shown, and the title and
                // checkbox are hidden.
                vSeparator.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                cbCheckbox.setVisibility(View.GONE);
            }

        }
    }

    private class MainHeaderViewHolder extends RecyclerViewHolder<INotification> {
        private final TextView tvTitle;
        private final TextView tvText;
        private final RelativeLayout rlContainer;

        MainHeaderViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvText = view.findViewById(R.id.tvText);
            rlContainer = view.findViewById(R.id.rlContainer);
        }

        @Override
        public void updateRowData(INotification item, int position, List<Object> payloads) {
            // if row is the choose area frame, active only when there are unsubscribed newsletters
            if (rlContainer != null && item.getNotificationType() == INotification.NotificationTypeEnum.FRAME_CHOOSE_AREA) {
                boolean isActive = !app().getUserAccountManager().getUser().getUnSubscribedNewslettersList().isEmpty();
                // E.g. an empty unsubscribed list gives alpha 0.5 and no clicks; one or more
                // entries give full opacity and clicks.
                rlContainer.setAlpha(isActive ? 1 : 0.5f);
                rlContainer.setClickable(isActive);
            }
            // if row is unselect all
            if (item.getNotificationType() == INotification.NotificationTypeEnum.UNSELECT_ALL) {
                tvTitle.setTextColor(app().getResources().getColor(R.color.green_groupon));
            }

            tvTitle.setText(item.getTitle());
            // for header area
            if (item.getNotificationType() == INotification.NotificationTypeEnum.MAIN_HEADER) {
                tvText.setVisibility(View.GONE);
                // The secondary text is hidden first and shown only for NotificationOption items
                // with non-empty text, so a recycled view never keeps another row's text visible.
                if (item instanceof NotificationOption && !((NotificationOption) item).getText().isEmpty()) {
                    tvText.setText(((NotificationOption) item).getText());
                    tvText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called when the unselect-all row is clicked; while it is null such clicks do nothing.
     */
    private UserPreferencesBaseFragment.OnUnSelectAllListener onUnSelectAllListener;

    public void setOnUnselectAllListener(UserPreferencesBaseFragment.OnUnSelectAllListener onUnSelectAllListener) {
        this.onUnSelectAllListener = onUnSelectAllListener;
    }


    /**
     * Rows are bound only through the base class's payload overload, which never calls this
     * method.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        //override for deactive this overloading method
    }


    private class ExtraTextViewHolder extends RecyclerViewHolder<INotification> {
        private final TextView tvTitle;
        private final RelativeLayout rlContainer;

        ExtraTextViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            rlContainer = view.findViewById(R.id.rlContainer);
        }

        @Override
        public void updateRowData(INotification item, int position, List<Object> payloads) {
            // This holder serves MAIL and UNSELECT_ALL rows, and the type decides color, padding
            // and click handling.
            INotification.NotificationTypeEnum type = item.getNotificationType();
            //mail row in dark grey, otherwise green
            tvTitle.setTextColor(type == INotification.NotificationTypeEnum.MAIL ? app().getResources().getColor(R.color.black_616161) : app().getResources().getColor(R.color.green_groupon));
            FontTypeface.setTypeface(tvTitle, Typeface.NORMAL);
            tvTitle.setText(item.getTitle());
            // Mail rows lose their top padding while other rows keep the layout's; bottom padding
            // is 10dp converted to pixels, and start and end are set to zero.
            int top = type == INotification.NotificationTypeEnum.MAIL ? 0 : tvTitle.getPaddingTop();
            // setTextSize(float) uses sp units, so this is 14sp.
            tvTitle.setTextSize(14);
            tvTitle.setPaddingRelative(0, top, 0, ScreenUtils.convertDpToPixel(app(), 10));
            if (type == INotification.NotificationTypeEnum.UNSELECT_ALL) {
                TypedValue outValue = new TypedValue();
                // Resolves the theme's selectable background so the row shows touch feedback.
                app().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                rlContainer.setBackgroundResource(outValue.resourceId);
                // The listener field is read at click time, so a listener set after binding is
                // still called.
                rlContainer.setOnClickListener(view -> {
                    if (onUnSelectAllListener != null) {
                        onUnSelectAllListener.onUnSelectAll();
                    }
                });
            }


        }
    }
}
