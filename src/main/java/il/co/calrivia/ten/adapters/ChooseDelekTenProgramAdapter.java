/*
 * Binds a list of customer programs, each row with a radio button, benefit texts and notes that
 * can expand. The first binding pass checks the row whose id matches the user's current program
 * and records its position. After any radio tap, checks follow the tapped position. When choice is
 * disabled, rows are dimmed and radios are locked. The fields changedProgram and selectedView are
 * shared by all rows. Every tap calls notifyDataSetChanged, so each row is rebound against that
 * shared state.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.fragments.ChooseDelekTenProgramFragment;
import il.co.calrivia.ten.server_response_data.CustomerProgramItem;
import il.co.calrivia.ten.server_response_data.CustomerProgramUser;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ChooseDelekTenProgramAdapter extends BaseRecyclerAdapter<CustomerProgramItem> {
    /**
     * Fetched once per adapter and used by every view holder for titles.
     */
    private final Translations translations;
    private CustomerProgramUser customerProgramUser;
    /**
     * changedProgram stays false until the first radio tap; from then on rows ignore the current
     * program id and check by selectedView. With enableChoice false, radios are disabled and the
     * listener is never told.
     */
    private boolean changedProgram, enableChoice;
    /**
     * The same list is passed to the base adapter; setExtend changes the flags on these objects in
     * place.
     */
    private List<CustomerProgramItem> items;
    /**
     * -1 means no row is chosen yet. It is set while binding the row of the current program, or by
     * a tap.
     */
    private int selectedView;
    private ChooseDelekTenProgramFragment.OnProgramChosenListener onProgramChosenListener;

    public ChooseDelekTenProgramAdapter(BaseApplication app, List<CustomerProgramItem> items,
                                        CustomerProgramUser customerProgramUser, boolean enableChoice) {
        super(app, items, R.layout.row_choose_delek_ten_program);
        translations = BaseApplication.getApp().getAppManager().getTranslations();
        selectedView = -1;
        this.changedProgram = false;
        this.items = items;
        this.customerProgramUser = customerProgramUser;
        this.enableChoice = enableChoice;
    }

    @Override
    public BaseRecyclerAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new DelekTenProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.RecyclerViewHolder holder, int position) {

    }

    /**
     * Keeps at most one row open, like an accordion, matching items by reference. Suppose B is
     * open: tapping B closes every row, while tapping A opens A and closes all others. The caller
     * must refresh the list to show the change.
     */
    public void setExtend(CustomerProgramItem item) {
        for (CustomerProgramItem program : items) {
            if (program == item && !item.isExtended()) {
                program.setExtended(true);
            } else {
                program.setExtended(false);
            }
        }
    }

    public void setOnProgramChosenListener(ChooseDelekTenProgramFragment.OnProgramChosenListener onProgramChosenListener) {
        this.onProgramChosenListener = onProgramChosenListener;
    }

    private class DelekTenProgramViewHolder extends BaseRecyclerAdapter<CustomerProgramItem>.RecyclerViewHolder<CustomerProgramItem> {
        /**
         * Translation keys; each has a string resource of the same name as fallback.
         */
        private static final String DELEK_TEN_CHOOSE_PROGRAM_ROW_TITLE = "delek_ten_choose_program_row_title";
        private static final String DELEK_TEN_CHOOSE_PROGRAM_ROW_DISCOUNT_DELEK_TITLE = "delek_ten_choose_program_row_discount_delek_title";
        private static final String DELEK_TEN_CHOOSE_PROGRAM_ROW_DISCOUNT_CAR_TITLE = "delek_ten_choose_program_row_discount_car_title";
        private static final String DELEK_TEN_CHOOSE_PROGRAM_ROW_DISCOUNT_STORE_TITLE = "delek_ten_choose_program_row_discount_Store_title";
        /**
         * Benefit section labels, translated once per holder in the constructor rather than on
         * each bind.
         */
        private String fuel;
        private String car;
        private String store;
        private RelativeLayout rlProgramDiscounts;
        private RadioButton rbChooseDelekTenProgram;
        private LinearLayout llChooseDelekTenProgramInfo;
        private InManageTextView tvChooseDelekTenProgramTitle;
        private InManageTextView tvAdditionalInfoFuelTitle;
        private InManageTextView tvAdditionalInfoStoreTitle;
        private InManageTextView tvAdditionalInfoCarTitle;
        private InManageTextView tvChooseDelekTenProgramSubtitle;
        private InManageTextView tvChooseDelekTenProgramAdditionalInfo;
        private InManageTextView tvAdditionalInfoFuelSubtitle;
        private InManageTextView tvAdditionalInfoStoreSubtitle;
        private InManageTextView tvAdditionalInfoCarSubtitle;

        public DelekTenProgramViewHolder(View itemView) {
            super(itemView);

            fuel = translations.getTranslation(DELEK_TEN_CHOOSE_PROGRAM_ROW_DISCOUNT_DELEK_TITLE,
                    R.string.delek_ten_choose_program_row_discount_delek_title);
            car = translations.getTranslation(DELEK_TEN_CHOOSE_PROGRAM_ROW_DISCOUNT_CAR_TITLE,
                    R.string.delek_ten_choose_program_row_discount_car_title);
            store = translations.getTranslation(DELEK_TEN_CHOOSE_PROGRAM_ROW_DISCOUNT_STORE_TITLE,
                    R.string.delek_ten_choose_program_row_discount_Store_title);

            tvChooseDelekTenProgramTitle = itemView.findViewById(R.id.tvChooseDelekTenProgramTitle);
            tvChooseDelekTenProgramSubtitle = itemView.findViewById(R.id.tvChooseDelekTenProgramSubtitle);
            rbChooseDelekTenProgram = itemView.findViewById(R.id.rbChooseDelekTenProgram);
            llChooseDelekTenProgramInfo = itemView.findViewById(R.id.llChooseDelekTenProgramInfo);
            tvChooseDelekTenProgramAdditionalInfo = itemView.findViewById(R.id.tvChooseDelekTenProgramAdditionalInfo);
            View programDiscountsView = itemView.findViewById(R.id.vProgramDiscounts);
            tvAdditionalInfoFuelTitle = programDiscountsView.findViewById(R.id.tvAdditionalInfoFuelTitle);
            tvAdditionalInfoFuelSubtitle = programDiscountsView.findViewById(R.id.tvAdditionalInfoFuelSubtitle);
            tvAdditionalInfoStoreTitle = programDiscountsView.findViewById(R.id.tvAdditionalInfoStoreTitle);
            tvAdditionalInfoStoreSubtitle = programDiscountsView.findViewById(R.id.tvAdditionalInfoStoreSubtitle);
            tvAdditionalInfoCarTitle = programDiscountsView.findViewById(R.id.tvAdditionalInfoCarTitle);
            tvAdditionalInfoCarSubtitle = programDiscountsView.findViewById(R.id.tvAdditionalInfoCarSubtitle);
            rlProgramDiscounts = itemView.findViewById(R.id.rlProgramDiscounts);
            // Enabled here once; binding disables it only when choice is off.
            rbChooseDelekTenProgram.setEnabled(true);
        }

        @Override
        public void updateRowData(final CustomerProgramItem item, final int position, List<Object> payloads) {
            // The program name is inserted into the translated title template.
            tvChooseDelekTenProgramTitle.setText(translations.getTranslationWithReplace(DELEK_TEN_CHOOSE_PROGRAM_ROW_TITLE,
                    R.string.delek_ten_choose_program_row_title, item.getName()));
            tvAdditionalInfoFuelTitle.setText(fuel);
            tvAdditionalInfoStoreTitle.setText(car);
            tvAdditionalInfoCarTitle.setText(store);
            tvChooseDelekTenProgramAdditionalInfo.setText(item.getNotes());
            tvAdditionalInfoFuelSubtitle.setText(item.getFuelBenefitString());
            tvAdditionalInfoStoreSubtitle.setText(item.getSurroundingBenefitString());
            tvAdditionalInfoCarSubtitle.setText(item.getStoreBenefitString());
            tvChooseDelekTenProgramSubtitle.setText(item.getDescription());

            // Before any tap, the current program decides the check. If choice is disabled, the
            // current row keeps full opacity with a half-faded radio. Other rows fade to half as a
            // whole, and since alphas multiply, their radios look equally faded.
            if (!changedProgram) {
                if (customerProgramUser.getCurrentProgramId().equals(item.getIdNumAsString())) {
                    rbChooseDelekTenProgram.setChecked(true);
                    selectedView = position;
                    if (!enableChoice) {
                        rbChooseDelekTenProgram.setAlpha(0.5f);
                        itemView.setAlpha(1f);
                        rbChooseDelekTenProgram.setEnabled(false);
                    }
                } else {
                    rbChooseDelekTenProgram.setChecked(false);
                    if (!enableChoice) {
                        itemView.setAlpha(0.5f);
                        rbChooseDelekTenProgram.setAlpha(1f);
                        rbChooseDelekTenProgram.setEnabled(false);
                    }
                }
            } else if (enableChoice) {
                rbChooseDelekTenProgram.setChecked(selectedView == position);
            }

            // Notes show only when they are non-empty and the row is expanded.
            tvChooseDelekTenProgramAdditionalInfo.setVisibility(item.getNotes().isEmpty() || !item.isExtended() ? View.GONE : View.VISIBLE);

            // The listener is told only when choice is enabled. The tapped position is recorded
            // and changedProgram is set, so later bindings use the tap. The full refresh rebinds
            // every row and clears the previous check. Position is fixed when the row is bound,
            // and the full rebind keeps it current.
            rbChooseDelekTenProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enableChoice)
                        if (onProgramChosenListener != null)
                            onProgramChosenListener.programChosen(item.getIdNumAsString(), item.getName());
                    selectedView = position;
                    changedProgram = true;
                    notifyDataSetChanged();
                }
            });

            // Tapping the info area toggles this row open or closed and closes any other. The full
            // refresh then applies the notes visibility to every row.
            llChooseDelekTenProgramInfo.setOnClickListener(v -> {
                setExtend(item);
                notifyDataSetChanged();
            });

        }
    }
}
