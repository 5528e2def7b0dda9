package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.Pump;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

/**
 * The station's open pumps, each a circle with its number. Tapping a pump selects it; one pump at
 * most is selected, and the selection follows the pump's id when the list is refreshed.
 */
public class ChoosePumpAdapter extends BaseRecyclerAdapter<Pump> {

    /**
     * No pump is selected. Valid indexes are 0 and up.
     */
    public static final int NO_SELECTION = -1;

    private int selectedIndex = NO_SELECTION;
    private String selectedPumpId;

    public ChoosePumpAdapter(BaseApplication app, List<Pump> pumps) {
        super(app, pumps, R.layout.row_choose_pump);
        // Rows select on tap even before a listener is set.
        setOnItemSelectedListener(null);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new PumpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    /**
     * The tapped pump is selected before the listener runs, so the listener already sees it as
     * the selected one.
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener<Pump> onItemSelectedListener) {
        super.setOnItemSelectedListener((pump, position, view) -> {
            // A row tapped while it is being removed has no pump.
            if (pump == null) {
                return;
            }
            selectedIndex = position;
            selectedPumpId = pump.getIdNumAsString();
            notifyDataSetChanged();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(pump, position, view);
            }
        });
    }

    public boolean hasSelected() {
        return selectedIndex != NO_SELECTION;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * After new data, finds the selected pump in it by id. A pump that is no longer open clears the
     * selection.
     */
    public void checkSelectedPumpAvailable() {
        selectedIndex = NO_SELECTION;
        if (selectedPumpId != null) {
            for (int i = 0; i < getData().size(); i++) {
                if (selectedPumpId.equals(getData().get(i).getIdNumAsString())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (selectedIndex == NO_SELECTION) {
            selectedPumpId = null;
        }
        notifyDataSetChanged();
    }

    private class PumpViewHolder extends RecyclerViewHolder<Pump> {
        private final InManageTextView tvPumpNumber;

        private PumpViewHolder(View itemView) {
            super(itemView);
            tvPumpNumber = itemView.findViewById(R.id.tvPumpNumber);
        }

        @Override
        public void updateRowData(Pump pump, int position, List<Object> payloads) {
            boolean selected = position == selectedIndex;
            tvPumpNumber.setText(pump.getNumber());
            tvPumpNumber.setBackgroundResource(selected ? R.drawable.ic_pump_selected : R.drawable.ic_pump_unselected);
            tvPumpNumber.setTextColor(ContextCompat.getColor(app(), selected ? R.color.white_color : R.color.dark_color));
        }
    }
}
