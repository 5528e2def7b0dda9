/*
 * Lists a station's service types as icon-and-label rows inflated from row_station_service. Each
 * row shows either full service or self service, with a drawable and a translated label chosen per
 * item. Any type that does not match the full-service test falls into self service.
 */
package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.ServiceType;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class ServiceAdapter extends BaseRecyclerAdapter<ServiceType> {
    /**
     * Translation keys, each passed together with its matching string resource to getTranslation.
     */
    public static final String STATION_SERVICE_SELF = "station_service_self";
    public static final String STATION_SERVICE_FULL = "station_service_full";

    public ServiceAdapter(@NonNull BaseApplication app, @NonNull List<ServiceType> data) {
        super(app, data, R.layout.row_station_service);
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    private class ServiceViewHolder extends RecyclerViewHolder<ServiceType> {
        private ImageView ivService;
        private InManageTextView ivServiceTitle;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            ivService = itemView.findViewById(R.id.ivService);
            ivServiceTitle = itemView.findViewById(R.id.ivServiceTitle);
        }

        @Override
        public void updateRowData(ServiceType rowData, int position, List<Object> payloads) {
            // Full service is chosen either from the enum or from an id equal to "2". The null
            // check keeps equals from running on a missing id. Any other item, including one whose
            // enum is null, takes the self-service branch.
            if(rowData.getServiceTypeEnum()== ServiceType.ServiceTypeEnum.FULL || (rowData.getId()!=null && rowData.getId().equals("2"))){
                ivService.setBackground(ServiceAdapter.this.app().getResources().getDrawable(R.drawable.ic_full_service));
                ivServiceTitle.setText(ServiceAdapter.this.app().getAppManager().getTranslations().getTranslation(STATION_SERVICE_FULL,R.string.station_service_full));
            }
            else{
                ivService.setBackground(ServiceAdapter.this.app().getResources().getDrawable(R.drawable.ic_self_service));
                ivServiceTitle.setText(ServiceAdapter.this.app().getAppManager().getTranslations().getTranslation(STATION_SERVICE_SELF,R.string.station_service_self));
            }
        }
    }
}
