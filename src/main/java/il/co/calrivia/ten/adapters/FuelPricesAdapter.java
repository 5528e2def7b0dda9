package il.co.calrivia.ten.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.server_response_data.TableFuel;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * The station's price table: one row a fuel, with its name, self service price and full service
 * price. A row with an empty id is the header, whose price fields hold the column titles.
 */
public class FuelPricesAdapter extends BaseRecyclerAdapter<TableFuel> {

    public FuelPricesAdapter(BaseApplication app, List<TableFuel> items) {
        super(app, items, R.layout.row_fuel_price);
    }

    /**
     * The adapter must be built with a TenApplication, or this cast throws ClassCastException.
     */
    @Override
    protected TenApplication app() {
        return (TenApplication) super.app();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FuelPriceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    private class FuelPriceViewHolder extends RecyclerViewHolder<TableFuel> {
        private final InManageTextView tvFuelName;
        private final InManageTextView tvFuelSelfPrice;
        private final InManageTextView tvFuelFullPrice;

        private FuelPriceViewHolder(View itemView) {
            super(itemView);
            tvFuelName = itemView.findViewById(R.id.tvFuelName);
            tvFuelSelfPrice = itemView.findViewById(R.id.tvFuelSelfPrice);
            tvFuelFullPrice = itemView.findViewById(R.id.tvFuelFullPrice);
        }

        @Override
        public void updateRowData(TableFuel tableFuel, int position, List<Object> payloads) {
            boolean isHeader = tableFuel.getId() == null || tableFuel.getId().isEmpty();
            // A row's id is a fuel type code; its name comes from the fuel types of the general
            // declaration.
            if (!isHeader && tableFuel.getFuelDeviceName().isEmpty()) {
                tableFuel.setFuelDeviceName(app().getGeneralDeclaration().getFuelTypeList());
            }
            tvFuelName.setText(tableFuel.getFuelDeviceName());
            tvFuelSelfPrice.setText(tableFuel.getRegulatorSelfPrice());
            tvFuelFullPrice.setText(tableFuel.getRegulatorFullPrice());

            int style = isHeader ? Typeface.BOLD : Typeface.NORMAL;
            tvFuelSelfPrice.setTypeface(null, style);
            tvFuelFullPrice.setTypeface(null, style);
        }
    }
}
