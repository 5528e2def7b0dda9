/*
 * Shows a bottom sheet offering one fueling device as a tappable row with its payment icon and
 * title, plus a close button. The constructor inflates the layout, sets the title and wires the
 * close button. The list gets its adapter only when setOnCommonDialogClickListener builds it. A
 * tap reads both listener fields at that moment, so setOnFuelingDeviceSelect may be called before
 * or after. A tap forwards the device to the selection callback and then calls onSkip on the
 * dialog listener.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.dialogs.CommonDialog;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.servers_responses.GetUsageInformationResponse;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseFuelingCardBottomSheet extends LinearLayout {
    private static final String CHOOSE_FUELING_TYPE_BOTTOM_SHEET = "choose_fueling_type_bottom_sheet";
    private InManageTextView tvTitle;
    private ImageView ivCloseBtn;
    private RecyclerView rvChooseFuelingTypeBottomSheet;
    private final Context context;
    private OnFuelingDeviceSelect onFuelingDeviceSelect;
    private CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener;
    /**
     * The single device to show. It may be null, in which case the list has no rows.
     */
    private FuelingDevice fuelingDevice;

    public ChooseFuelingCardBottomSheet(Context context, FuelingDevice fuelingDevice) {
        super(context);
        this.context = context;
        this.fuelingDevice = fuelingDevice;
        initViews();
        initTexts();
        initListeners();
    }

    private void initViews() {
        inflate(context, R.layout.bottom_sheet_choose_fueling_card, this);
        LinearLayout llChooseFuelingTypeBottomSheet = (LinearLayout) findViewById(R.id.llChooseFuelingTypeBottomSheet);
        rvChooseFuelingTypeBottomSheet = (RecyclerView) findViewById(R.id.rvChooseFuelingTypeBottomSheet);
        tvTitle = llChooseFuelingTypeBottomSheet.findViewById(R.id.tvTitle);
        ivCloseBtn = (ImageView) llChooseFuelingTypeBottomSheet.findViewById(R.id.ivCloseBtn);
    }

    private void initTexts() {
        final Translations translations = BaseApplication.getApp().getAppManager().getTranslations();
        // Looks the title up through the app-wide translations under this sheet's own key.
        this.tvTitle.setText(translations.getTranslation(CHOOSE_FUELING_TYPE_BOTTOM_SHEET, R.string.choose_credit_card_bottom_sheet));
    }

    private void initAdapters() {
        // One row a device, its payment icon and title; a tap hands the device on, then closes.
        List<FuelingDevice> devices = fuelingDevice == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(fuelingDevice));
        // A null device gives an empty list and so no rows; otherwise the list holds just that
        // device. The application context is cast, so the app's Application class must be a
        // BaseApplication. Rows reuse the credit-card picker row layout and its view ids.
        BaseRecyclerAdapter<FuelingDevice> adapter = new BaseRecyclerAdapter<FuelingDevice>((BaseApplication) context.getApplicationContext(), devices, R.layout.row_pick_credit_card) {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View view, int viewType) {
                // The holder fills each row itself in updateRowData. The icon comes from the
                // device's payment type URL and the text from its title, so a device without a
                // payment type throws when its row is bound.
                return new RecyclerViewHolder<FuelingDevice>(view) {
                    @Override
                    public void updateRowData(FuelingDevice item, int position, List<Object> payloads) {
                        ImageUtils.loadImage(item.getPaymentType().getIconUrl(), itemView.findViewById(R.id.ivRowChooseCreditCard));
                        ((InManageTextView) itemView.findViewById(R.id.tvRowChooseCreditCard)).setText(item.getTitle());
                    }
                };
            }

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            }
        };
        // The selection callback runs before onSkip, so the caller has the chosen device before
        // the skip is handled. Each call is skipped when its listener is null.
        adapter.setOnItemSelectedListener((item, position, view) -> {
            if (onFuelingDeviceSelect != null) onFuelingDeviceSelect.selectedFuelingDevice(item);
            if (onCommonDialogClickListener != null) onCommonDialogClickListener.onSkip();
        });
        rvChooseFuelingTypeBottomSheet.setLayoutManager(new LinearLayoutManager(context));
        rvChooseFuelingTypeBottomSheet.setAdapter(adapter);
    }

    private void initListeners() {
        // With no dialog listener set, tapping close does nothing.
        ivCloseBtn.setOnClickListener(v -> {
            if (onCommonDialogClickListener != null) {
                onCommonDialogClickListener.onSkip();
            }
        });
    }

    /**
     * Every call builds a new adapter, so the list stays empty until this method has run at least
     * once.
     */
    public void setOnCommonDialogClickListener(CommonDialog.OnCommonDialogClickListener onCommonDialogClickListener) {
        this.onCommonDialogClickListener = onCommonDialogClickListener;
        initAdapters();
    }

    /**
     * Only stores the callback. Row taps read this field when they happen, so no rebuild is
     * needed.
     */
    public void setOnFuelingDeviceSelect(OnFuelingDeviceSelect onFuelingDeviceSelect) {
        this.onFuelingDeviceSelect = onFuelingDeviceSelect;
    }

    /**
     * Of these two methods, this sheet calls only selectedFuelingDevice.
     */
    public interface OnFuelingDeviceSelect {
        void selectedFuelingDevice(FuelingDevice fuelingDevice);

        void onSuccessGetUsageInformationResponse(GetUsageInformationResponse getUsageInformationResponse);
    }

}
