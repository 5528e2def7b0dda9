/*
 * Bottom sheet that lists regions in a RecyclerView. setupDialog inflates the layout and sets the
 * peek height to the full screen height with dragging turned off. It then binds views, sets the
 * title, wires the close button and builds the adapter. A region tap reaches the OnRegionSelected
 * handed to the adapter, and the close button only calls onSkip on the common-dialog listener.
 */
package il.co.calrivia.ten.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.adapters.ChooseRegionAdapter;
import il.co.calrivia.ten.custom_views.BottomSheetBehaviorNoDrag;
import il.co.calrivia.ten.custom_views.BottomSheetDialogFragment;
import il.co.calrivia.ten.server_response_data.Region;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ChooseRegionBottomSheetDialog extends BottomSheetDialogFragment {

    public interface OnRegionSelected {
        void selectedRegion(Region region);
    }

    private List<Region> regionList;
    private RecyclerView rvChooseRegionBottomSheet;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private ImageView ivCloseBtn;
    private InManageTextView tvTitle;
    private BottomSheetBehaviorNoDrag bsBehavior;
    private OnRegionSelected onRegionSelected;
    private static final String CHOOSE_CREDIT_CARD_BOTTOM_SHEET= "choose_credit_card_bottom_sheet";

    /**
     * Keeps the given list reference, which initAdapters passes to the adapter.
     */
    public ChooseRegionBottomSheetDialog(List<Region> regionList) {
        this.regionList = regionList;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_choose_region, null);
        dialog.setContentView(contentView);
        // The behavior is taken from the content view's parent, the sheet container that
        // setContentView placed it in.
        bsBehavior = BottomSheetBehaviorNoDrag.from((View)contentView.getParent());
        bsBehavior.setPeekHeight(ScreenUtils.getScreenHeightInPixels(TenApplication.getApp().getCurrentActivity()));
        bsBehavior.setAllowUserDragging(false);

        // initViews must run first, because the text, listener and adapter steps use the fields it
        // assigns.
        initViews(contentView);
        initTexts();
        initListeners();
        initAdapters();
    }

    private void initViews(View view) {
        LinearLayout llChooseRegionBottomSheet =  view.findViewById(R.id.llChooseRegionBottomSheet);
        rvChooseRegionBottomSheet = view.findViewById(R.id.rvChooseRegionBottomSheet);
        // The title and close button are looked up inside llChooseRegionBottomSheet rather than in
        // the whole content view.
        tvTitle = llChooseRegionBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = llChooseRegionBottomSheet.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        Translations translations = app.getAppManager().getTranslations();
        tvTitle.setText(translations.getTranslation("stations_choose_area", R.string.choose_area));
    }

    private void initAdapters() {
        ChooseRegionAdapter chooseRegionAdapter = new ChooseRegionAdapter(app, regionList);
        // The listener is read once here, so setOnRegionSelected must be called before setupDialog
        // runs. A later call does not reach the adapter.
        chooseRegionAdapter.setOnRegionSelected(onRegionSelected);
        rvChooseRegionBottomSheet.setLayoutManager(new LinearLayoutManager(app));
        rvChooseRegionBottomSheet.setAdapter(chooseRegionAdapter);
    }

    private void initListeners() {
        // The close tap does not dismiss the sheet here. It only notifies the listener, and does
        // nothing if none is set.
        ivCloseBtn.setOnClickListener((view -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
        }));
    }

    /**
     * Read at click time, so this can be set at any point before the close tap.
     */
    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    // region Methods
    public void setOnRegionSelected(OnRegionSelected onRegionSelected) {
        this.onRegionSelected = onRegionSelected;
    }
    // endregion
}
