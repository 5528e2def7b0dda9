/*
 * Shows one row per Station in the pump and prices list, inflating row_pump_and_price for every
 * item. The holder fills in the station title, a translated self-service label, a translated
 * distance with the value rounded up to one decimal, the main price after the R.string.nis text,
 * and the sale text. The navigate strip appears only when the app's location manager reports both
 * location permission and GPS. Tapping the strip hands the station location to whatever
 * OnStationInteractionListener was set through the setter.
 */
package il.co.calrivia.ten.adapters;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.fragments.PumpAndPricesFragment;
import il.co.calrivia.ten.server_response_data.Station;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.math.BigDecimal;
import java.util.List;

public class PumpAndPricesAdapter extends BaseRecyclerAdapter<Station> {
    /**
     * Public, and also set through setStationInteractionListener; it stays null until set, which
     * is why the click handler checks it first.
     */
    public PumpAndPricesFragment.OnStationInteractionListener onStationInteractionListener;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    private final Translations translations;
    private static final String LABEL_ROW_NAVIGATE_DISTANCE = "row_navigate_distance";

    private static final String LABEL_SELF_SERVICE="self_service";
    private static final String LABEL_NAVIGATE_TO_LABEL="row_navigate_title";

    public PumpAndPricesAdapter(@NonNull BaseApplication app, @NonNull List<Station> data) {
        super(app, data, R.layout.row_pump_and_price);
        // The translations come from the global BaseApplication.getApp(), not from the app
        // argument, and are read once for the adapter's lifetime.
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

    public void setOnStationInteractionListener(PumpAndPricesFragment.OnStationInteractionListener onStationInteractionListener) {
        this.onStationInteractionListener = onStationInteractionListener;
    }

    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
    }

    private class StationViewHolder extends RecyclerViewHolder<Station> {
        private InManageTextView tvStationTitle;
        private InManageTextView tvStationDiscountsTitle;
        private InManageTextView tvSelfServiceTitle;
        private InManageTextView tvSelfServicePrice;
        private InManageTextView tvSelfServiceCurrency;
        private InManageTextView tvRowStationNavigateTitle;
        private InManageTextView tvRowStationNavigateDistance;
        private LinearLayout llRowStationNavigate;
        private RecyclerView rvStationDiscounts;

        public StationViewHolder(View itemView) {
            super(itemView);
            tvStationTitle = itemView.findViewById(R.id.tvStationTitle);
            tvStationDiscountsTitle = itemView.findViewById(R.id.tvStationDiscountsTitle);
            tvSelfServiceTitle = itemView.findViewById(R.id.tvSelfServiceTitle);
            tvSelfServicePrice = itemView.findViewById(R.id.tvSelfServicePrice);
            tvSelfServiceCurrency = itemView.findViewById(R.id.tvSelfServiceCurrency);

            tvRowStationNavigateTitle = itemView.findViewById(R.id.tvRowStationNavigateTitle);
            tvRowStationNavigateDistance = itemView.findViewById(R.id.tvRowStationNavigateDistance);
            llRowStationNavigate = itemView.findViewById(R.id.llRowStationNavigate);

            rvStationDiscounts = itemView.findViewById(R.id.rvStationDiscounts);

            // ScrollingMovementMethod lets the TextView scroll its own text when the sale text is
            // taller than the view.
            tvStationDiscountsTitle.setMovementMethod(new ScrollingMovementMethod());
            // Let the discounts text scroll inside the list
            tvStationDiscountsTitle.setOnTouchListener((v, event) -> {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the TextView's movement method
                // still receives it and performs the scroll.
                return false;
            });
        }

        @Override
        public void updateRowData(Station rowData, int position, List<Object> payloads) {
            tvStationTitle.setText(rowData.getTitle());

            tvSelfServiceTitle.setText(translations.getTranslation(LABEL_SELF_SERVICE,R.string.self_service));
            tvRowStationNavigateTitle.setText(translations.getTranslation(LABEL_NAVIGATE_TO_LABEL,R.string.navigate_to_label));

            // BigDecimal.valueOf goes through Double.toString, so a distance of 2.3 starts as
            // exactly 2.3 before rounding, not as a long binary expansion.
            BigDecimal distance=BigDecimal.valueOf(rowData.getDistanceFromStation());
            String txt=translations.getTranslation(LABEL_ROW_NAVIGATE_DISTANCE,R.string.row_navigate_distance);
            // ROUND_UP rounds away from zero at one decimal, so 2.31 becomes "2.4" and 2.30 stays
            // "2.3". The result replaces every "{X}" in the translated template.
            txt=txt.replace("{X}",distance.setScale(1, BigDecimal.ROUND_UP)+"");

            tvRowStationNavigateDistance.setText(txt);

            String currentPrice = String.valueOf(rowData.getMainPrice());
            String nisSymbol = app().getResources().getString(R.string.nis);
            SpannableString ss = new SpannableString(nisSymbol+currentPrice);
            // The red span covers characters 0 to 3 of the combined text, counted from the start
            // of the nis string, not from the start of the price.
            if(currentPrice.isEmpty()==false)
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, 0);
            // A size factor of 1f leaves the text at its normal size. The range starts at the nis
            // string and is as long as the price text.
            ss.setSpan(new RelativeSizeSpan(1f), 0, currentPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvSelfServicePrice.setText(ss);

            tvStationDiscountsTitle.setText(rowData.getSaleTitle());

            // Missing either permission or GPS is enough to hide the strip.
            boolean shouldHideLinear=
                    app().getLocationManager().hasLocationPermission() == false
                    || app().getLocationManager().isGpsAvailable() == false;

            // GONE, not INVISIBLE, so the row closes up where the strip would be.
            llRowStationNavigate.setVisibility(shouldHideLinear ? View.GONE : View.VISIBLE);

            // A new listener is set on every bind, so after recycling the click uses this row's
            // station location.
            llRowStationNavigate.setOnClickListener(v -> {
                if (onStationInteractionListener != null)
                    onStationInteractionListener.onNavigateToStation(rowData.getStationLocation());
            });
        }
    }
}
