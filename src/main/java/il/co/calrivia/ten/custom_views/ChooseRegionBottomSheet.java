/*
 * Shows a bottom sheet listing regions under a translated title, with a close button. The
 * constructor builds the adapter once with no selection callback, so taps report nothing until
 * setOnRegionSelected stores a callback and rebuilds the adapter. The close button reads the
 * dialog listener on each tap, so setOnCommonDialogClickListener may be called at any time. That
 * listener is never passed to the adapter.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.ChooseRegionAdapter;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.Region;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ChooseRegionBottomSheet extends LinearLayout {
    private static final String CHOOSE_CREDIT_CARD_BOTTOM_SHEET = "choose_credit_card_bottom_sheet";
    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;
    /**
     * Shared by reference with every adapter built here.
     */
    private List<Region> regionList;
    private RecyclerView rvChooseRegionBottomSheet;
    private final Context context;
    private OnRegionSelected onRegionSelected;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    public ChooseRegionBottomSheet(Context context, List<Region> regionList) {
        super(context);
        this.context = context;
        this.regionList = regionList;
        initViews();
        initTexts();
        initListeners();
        // Runs after initViews has found the recycler view. onRegionSelected is still null here,
        // so this first adapter carries no callback.
        initAdapters();
    }

    private void initViews() {
        inflate(context, R.layout.bottom_sheet_choose_region, this);
        LinearLayout llChooseRegionBottomSheet = (LinearLayout) findViewById(R.id.llChooseRegionBottomSheet);
        rvChooseRegionBottomSheet = (RecyclerView) findViewById(R.id.rvChooseRegionBottomSheet);
        tvTitle = llChooseRegionBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = (ImageView) llChooseRegionBottomSheet.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        final Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        // Looks the title up under an inline key, with the bundled string resource passed
        // alongside it.
        this.tvTitle.setText(translations.getTranslation("stations_choose_area", R.string.choose_area));
    }

    private void initAdapters() {
        // The adapter is given the application instance, whatever context the sheet was built with.
        final ChooseRegionAdapter chooseRegionAdapter = new ChooseRegionAdapter(BaseApplication.getApp(), this.regionList);
        if (onRegionSelected != null)
            chooseRegionAdapter.setOnRegionSelected(onRegionSelected::selectedRegion);
        rvChooseRegionBottomSheet.setLayoutManager(new LinearLayoutManager(this.context));
        rvChooseRegionBottomSheet.setAdapter(chooseRegionAdapter);
    }

    private void initListeners() {
        // With no dialog listener set, tapping close does nothing.
        ivCloseBtn.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
        });
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    public void setOnRegionSelected(OnRegionSelected onRegionSelected) {
        // Storing the callback also builds a new adapter over the same region list, which reports
        // a tapped region to it.
        this.onRegionSelected = onRegionSelected;
        this.initAdapters();
    }

    public interface OnRegionSelected {
        void selectedRegion(Region region);
    }
}
