package il.co.calrivia.ten.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import il.co.calrivia.ten.server_response_data.FuelType;

import java.util.List;

/**
 * The fuel types of a drop-down list, one title a row. Tapping a row hands its type to the
 * listener.
 */
public class FuelTypeListAdapter extends BaseAdapter {

    private final List<FuelType> fuelTypes;
    private final OnFuelTypeSelectedListener onFuelTypeSelectedListener;

    public FuelTypeListAdapter(List<FuelType> fuelTypes, OnFuelTypeSelectedListener onFuelTypeSelectedListener) {
        this.fuelTypes = fuelTypes;
        this.onFuelTypeSelectedListener = onFuelTypeSelectedListener;
    }

    @Override
    public int getCount() {
        return fuelTypes.size();
    }

    @Override
    public FuelType getItem(int position) {
        return fuelTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        FuelType fuelType = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(fuelType.getTitle());
        // The popup sets no item click listener of its own, so the row reports the tap.
        view.setOnClickListener(v -> {
            if (onFuelTypeSelectedListener != null) {
                onFuelTypeSelectedListener.onFuelTypeSelected(fuelType);
            }
        });
        return view;
    }

    public interface OnFuelTypeSelectedListener {
        void onFuelTypeSelected(FuelType fuelType);
    }
}
