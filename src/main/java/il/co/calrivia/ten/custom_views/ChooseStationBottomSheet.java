/*
 * Shows a bottom sheet listing stations through the stations adapter, under a translated title and
 * a close button. The constructor builds an adapter at once, before any listener exists, so its
 * rows start without listeners. setOnStationInteractionListener rebuilds the adapter with both
 * listeners as they stand, while setOnCommonDialogClickListener only stores its value. For the
 * adapter to get the dialog listener, it must be set before the station listener. The close button
 * reads the dialog listener on each tap.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.adapters.StationsAdapter;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.fragments.StationsFragment;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ChooseStationBottomSheet extends LinearLayout {
    public static final String BOTTOM_SHEET_CHOOSE_STATION_TITLE = "bottom_sheet_choose_station_title";
    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;
    private List<Station> stationList;
    private RecyclerView rvChooseStationBottomSheet;
    private final Context context;
    private StationsFragment.OnStationInteractionListener onStationInteractionListener;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;

    public ChooseStationBottomSheet(Context context, List<Station> stationList) {
        super(context);
        this.context = context;
        this.stationList = stationList;
        initViews();
        initTexts();
        // Both listener fields are still null here, so this first adapter has no listeners.
        initAdapters();
        initListeners();
    }

    private void initListeners() {
        // With no dialog listener set, tapping close does nothing.
        ivCloseBtn.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
        });
    }

    private void initViews() {
        inflate(context, R.layout.bottom_sheet_choose_station, this);
        LinearLayout llChooseStationBottomSheet = (LinearLayout) findViewById(R.id.llChooseStationBottomSheet);
        rvChooseStationBottomSheet = (RecyclerView) findViewById(R.id.rvChooseStationBottomSheet);
        tvTitle = llChooseStationBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = (ImageView) llChooseStationBottomSheet.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        final Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        this.tvTitle.setText(translations.getTranslation(BOTTOM_SHEET_CHOOSE_STATION_TITLE, R.string.bottom_sheet_choose_station_title));
    }

    private void initAdapters() {
        // Both the adapter and its layout manager use the application instance, not the context
        // the sheet was built with.
        final StationsAdapter stationsAdapter = new StationsAdapter(BaseApplication.getApp(), this.stationList);
        stationsAdapter.setOnStationInteractionListener(onStationInteractionListener);
        stationsAdapter.setOnCommonDialogClickListener(onCommonDialogClickListener);
        rvChooseStationBottomSheet.setLayoutManager(new LinearLayoutManager(BaseApplication.getApp()));
        rvChooseStationBottomSheet.setAdapter(stationsAdapter);
    }

    /**
     * Only stores the listener. The adapter gets it at the next setOnStationInteractionListener
     * call.
     */
    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    /**
     * Each call replaces the adapter with one built from both current listeners over the same
     * station list.
     */
    public void setOnStationInteractionListener(StationsFragment.OnStationInteractionListener onStationInteractionListener) {
        this.onStationInteractionListener = onStationInteractionListener;
        initAdapters();
    }
}
