package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChooseDelekTenProgramAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.server_response_data.CustomerProgramItem;
import il.co.calrivia.ten.server_response_data.CustomerProgramUser;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customer programs with the user's current one checked. Checking another program and
 * submitting asks the listener to change to it; when the change is confirmed the program is set on
 * the server, and a refused change puts the check back on the current program.
 */
public class ChooseDelekTenProgramFragment extends TenBaseFragment {

    public static final String KEY_ACCUMULATION = "accumulation";
    public static final String KEY_CUSTOMER_PROGRAM_USER = "customerProgramUser";
    public static final String KEY_CUSTOMER_PROGRAM_ITEM_LIST = "customerProgramItemList";

    private static final String DELEK_TEN_CHOOSE_PROGRAM_TITLE = "delek_ten_choose_program_title";
    private static final String DELEK_TEN_CHOOSE_PROGRAM_ACCUMULATION = "delek_ten_choose_program_accumulation";
    private static final String DELEK_TEN_CHOOSE_PROGRAM_BTN = "delek_ten_choose_program_btn";

    private InManageTextView tvChooseProgramTitle;
    private InManageTextView tvChooseProgramAccumulation;
    private RecyclerView rvChooseProgram;
    private SubmitButtonBlueView vChooseProgramBtn;

    private String accumulation;
    private CustomerProgramUser customerProgramUser;
    private List<CustomerProgramItem> customerProgramItemList = new ArrayList<>();

    /**
     * The program checked by the user, or null while the current program is checked.
     */
    private String chosenProgramId;
    private String chosenProgramName;

    private OnProgramChosenListener onProgramChosenListener;

    /**
     * Given to the adapter: records the checked program and passes it on.
     */
    private final OnProgramChosenListener onAdapterProgramChosenListener = new OnProgramChosenListener() {
        @Override
        public void onProgramChange(String programID, String program, OnReturnFromChangeProgramListener onReturnFromChangeProgramListener) {
            if (onProgramChosenListener != null) {
                onProgramChosenListener.onProgramChange(programID, program, onReturnFromChangeProgramListener);
            }
        }

        @Override
        public void programChosen(String programID, String programName) {
            chosenProgramId = programID;
            chosenProgramName = programName;
            if (onProgramChosenListener != null) {
                onProgramChosenListener.programChosen(programID, programName);
            }
        }
    };

    /**
     * Told by the listener how a change request ended.
     */
    private final OnReturnFromChangeProgramListener onReturnFromChangeProgramListener = new OnReturnFromChangeProgramListener() {
        @Override
        public void onReturn(String programID) {
            app().getUserAccountManager().sendSetUserCustomerProgramServerRequest(programID, () -> {
                // The manager has replaced the user with the one from the reply, so the list is
                // rebuilt from the user's new program; the stored arguments keep it for the view
                // made again on back.
                customerProgramUser = app().getUserAccountManager().getUser().getCustomerProgramUser();
                Bundle stored = app().getFragmentManager().getBundle(getFragmentSimpleName());
                if (stored != null) stored.putSerializable(KEY_CUSTOMER_PROGRAM_USER, customerProgramUser);
                resetChoice();
            });
        }

        @Override
        public void onFailed() {
            resetChoice();
        }
    };

    @Override
    protected int getContentResource() {
        return R.layout.fragment_choose_delek_ten_program;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(KEY_ACCUMULATION)) {
            accumulation = bundle.getString(KEY_ACCUMULATION);
        }
        if (bundle.containsKey(KEY_CUSTOMER_PROGRAM_USER)) {
            customerProgramUser = (CustomerProgramUser) bundle.getSerializable(KEY_CUSTOMER_PROGRAM_USER);
        }
        if (bundle.containsKey(KEY_CUSTOMER_PROGRAM_ITEM_LIST)) {
            customerProgramItemList = (List<CustomerProgramItem>) bundle.getSerializable(KEY_CUSTOMER_PROGRAM_ITEM_LIST);
        }
    }

    @Override
    protected void initViews(View rootView) {
        tvChooseProgramTitle = rootView.findViewById(R.id.tvChooseProgramTitle);
        tvChooseProgramAccumulation = rootView.findViewById(R.id.tvChooseProgramAccumulation);
        rvChooseProgram = rootView.findViewById(R.id.rvChooseProgram);
        vChooseProgramBtn = rootView.findViewById(R.id.vChooseProgramBtn);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvChooseProgramTitle.setText(translations.getTranslation(DELEK_TEN_CHOOSE_PROGRAM_TITLE, R.string.delek_ten_choose_program_title));
        // The accumulation line shows only when there is an accumulated amount.
        if (accumulation == null || accumulation.isEmpty()) {
            tvChooseProgramAccumulation.setVisibility(View.GONE);
        } else {
            tvChooseProgramAccumulation.setVisibility(View.VISIBLE);
            tvChooseProgramAccumulation.setText(translations.getTranslationWithReplace(DELEK_TEN_CHOOSE_PROGRAM_ACCUMULATION,
                    R.string.delek_ten_choose_program_accumulation, accumulation));
        }
        vChooseProgramBtn.setText(translations.getTranslation(DELEK_TEN_CHOOSE_PROGRAM_BTN, R.string.delek_ten_choose_program_btn));
    }

    @Override
    protected void initListeners() {
        vChooseProgramBtn.setOnClickListener(v -> {
            // Only a program other than the current one is a change.
            if (chosenProgramId == null || chosenProgramId.equals(customerProgramUser.getCurrentProgramId())) {
                return;
            }
            if (onProgramChosenListener != null) {
                onProgramChosenListener.onProgramChange(chosenProgramId, chosenProgramName, onReturnFromChangeProgramListener);
            }
        });
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        ChooseDelekTenProgramAdapter adapter = new ChooseDelekTenProgramAdapter(app(), customerProgramItemList, customerProgramUser, true);
        adapter.setOnProgramChosenListener(onAdapterProgramChosenListener);
        rvChooseProgram.setLayoutManager(new LinearLayoutManager(app()));
        rvChooseProgram.setAdapter(adapter);
    }

    /**
     * Drops the user's choice and checks the current program again.
     */
    private void resetChoice() {
        chosenProgramId = null;
        chosenProgramName = null;
        if (rvChooseProgram != null) {
            initAdapters();
        }
    }

    public void setOnProgramChosenListener(OnProgramChosenListener onProgramChosenListener) {
        this.onProgramChosenListener = onProgramChosenListener;
    }

    public interface OnProgramChosenListener {
        /**
         * Asks to change the user's program; the outcome comes back through
         * onReturnFromChangeProgramListener.
         */
        void onProgramChange(String programID, String program, OnReturnFromChangeProgramListener onReturnFromChangeProgramListener);

        /**
         * A program was checked in the list.
         */
        void programChosen(String programID, String programName);
    }

    public interface OnReturnFromChangeProgramListener {
        /**
         * The change to programID was confirmed.
         */
        void onReturn(String programID);

        /**
         * The change was refused.
         */
        void onFailed();
    }
}
