/*
 * Shows the station list. Each row has the station title, the full address, a translated distance
 * and a horizontal strip of service icons from a nested ServiceAdapter. Tapping a row first calls
 * onSkip on the dialog listener and then onShowStation on the station listener; both are set
 * through setters and skipped while null. The distance text is kept in the layout but made
 * invisible when location permission or GPS is missing.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.fragments.StationsFragment;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class StationsAdapter extends BaseRecyclerAdapter<Station> {
    private StationsFragment.OnStationInteractionListener onStationInteractionListener;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private final Translations translations;
    private static final String ROW_NAVIGATE_DISTANCE="row_navigate_distance";

    public StationsAdapter(@NonNull BaseApplication app, @NonNull List<Station> data) {
        super(app, data, R.layout.row_station);
        // Translations are read once from the global BaseApplication, not from the constructor's
        // app argument.
        translations= BaseApplication.getApp().getAppManager().getTranslations();
    }

    @Override
    protected TenApplication app() {
        return (TenApplication) super.app();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    public void setOnStationInteractionListener(StationsFragment.OnStationInteractionListener onStationInteractionListener) {
        this.onStationInteractionListener = onStationInteractionListener;
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    private class StationViewHolder extends RecyclerViewHolder<Station> {
        private InManageTextView tvRowStationTitle;
        private InManageTextView tvRowStationSubtitle;
        private InManageTextView tvRowStationDistance;
        private RecyclerView rvRowStationServices;

        public StationViewHolder(View itemView) {
            super(itemView);
            tvRowStationTitle = itemView.findViewById(R.id.tvRowStationTitle);
            tvRowStationSubtitle = itemView.findViewById(R.id.tvRowStationSubtitle);
            tvRowStationDistance = itemView.findViewById(R.id.tvRowStationDistance);
            rvRowStationServices = itemView.findViewById(R.id.rvRowStationServices);
        }

        @Override
        public void updateRowData(Station rowData, int position, List<Object> payloads) {
            tvRowStationTitle.setText(rowData.getTitle());
            tvRowStationSubtitle.setText(rowData.getFullAddress());

            // A distance of -1 gives empty text. Any other value is formatted with two decimals,
            // so 3.456 becomes "3.46", and passed to getTranslationWithReplace. String.format uses
            // the default locale, so the decimal separator can be a comma.
            tvRowStationDistance.setText(
                    rowData.getDistanceFromStation()==-1 ? "" :
                            translations.getTranslationWithReplace(
                                    ROW_NAVIGATE_DISTANCE,
                                    R.string.row_navigate_distance,
                                    String.format("%.2f", rowData.getDistanceFromStation())
                            )
            );

            // A new ServiceAdapter and a new horizontal LinearLayoutManager are built on every
            // bind, replacing those left from the row this holder showed before.
            RecyclerView.Adapter adapter = new ServiceAdapter(app(), rowData.getServiceTypeList());
            LinearLayoutManager llm = new LinearLayoutManager(app(), LinearLayoutManager.HORIZONTAL, false);

            rvRowStationServices.setLayoutManager(llm);
            rvRowStationServices.setAdapter(adapter);

            // The order matters to callers: the dialog listener hears onSkip before the station
            // listener gets onShowStation for this row's station.
            itemView.setOnClickListener(v -> {
                if (onCommonDialogClickListener != null)
                    onCommonDialogClickListener.onSkip();

                if (onStationInteractionListener != null)
                    onStationInteractionListener.onShowStation(rowData);
            });


            // INVISIBLE rather than GONE, so the title and address keep their positions whether or
            // not the distance shows.
            tvRowStationDistance.setVisibility(
                    app().getLocationManager().isGpsAvailable() == false
                            || app().getLocationManager().hasLocationPermission() == false
                            ? View.INVISIBLE
                            : View.VISIBLE
            );
        }
    }
}
