/*
 * Lists a station's opening hours, one row per StationDisplayOpeningHours, inflated from
 * row_station_opening_hours, with the day text as the title and the hours text as the subtitle.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.StationDisplayOpeningHours;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class StationOpeningHoursAdapter extends BaseRecyclerAdapter<StationDisplayOpeningHours> {
    public StationOpeningHoursAdapter(@NonNull BaseApplication app, @NonNull List<StationDisplayOpeningHours> data) {
        super(app, data, R.layout.row_station_opening_hours);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new OpeningHoursViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    private class OpeningHoursViewHolder extends RecyclerViewHolder<StationDisplayOpeningHours> {
        private InManageTextView tvRowOpeningHoursTitle;
        private InManageTextView tvRowOpeningHoursSubtitle;

        public OpeningHoursViewHolder(View itemView) {
            super(itemView);
            tvRowOpeningHoursTitle = itemView.findViewById(R.id.tvRowOpeningHoursTitle);
            tvRowOpeningHoursSubtitle = itemView.findViewById(R.id.tvRowOpeningHoursSubtitle);
        }

        @Override
        public void updateRowData(StationDisplayOpeningHours rowData, int position, List<Object> payloads) {
            // The day text is set on every bind, whatever the hours value.
            tvRowOpeningHoursTitle.setText(rowData.getDayText());
            // getHoursText() must not be null here. An empty value or "0" clears the subtitle.
            if(rowData.getHoursText().isEmpty()==false && rowData.getHoursText().equals("0")==false) {
                tvRowOpeningHoursSubtitle.setText(rowData.getHoursText());
            } else {
                // Setting an explicit empty string stops a recycled row from still showing the
                // previous row's hours.
                tvRowOpeningHoursSubtitle.setText("");
            }
        }
    }
}
