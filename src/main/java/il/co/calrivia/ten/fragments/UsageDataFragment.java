/*
 * Shows fuel usage for one fueling device. loadBundleData takes the device and its usage response
 * from the arguments. initTexts fills in the titles, the averages, the device title and the icons.
 * initAdapters draws a bar chart of monthly sums, or shows an empty-state text when there are
 * none. Both methods read the response and the selected device, so these must be loaded before
 * either runs. Tapping the device row hands the host a callback; the chosen device and its new
 * response replace the stored ones, and the texts and chart are rebuilt.
 */
package il.co.calrivia.ten.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.ChooseFuelingCardBottomSheet;
import il.co.calrivia.ten.custom_views.FuelingBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.ten.server_response_data.SumByMonthItem;
import il.co.calrivia.ten.servers_responses.GetUsageInformationResponse;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.NumberUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.Collections;
import java.util.List;

public class UsageDataFragment extends TenBaseFragment {

    public static final String KEY_FUELING_DEVICES = "key_fueling_devices";
    public static final String KEY_USER_INFORMATION = "key_user_information_response";
    public static final String KEY_USAGE_DATA_TITLE = "usage_data_title";
    public static final String KEY_USAGE_DATA_SUBTITLE = "usage_data_subtitle";
    public static final String AVG_SUM_TITLE = "avg_sum_title";
    public static final String AVG_LITER_TITLE = "avg_liter_title";
    public static final String KEY_AVG_LITRE_SUBTITLE = "avg_litre_subtitle";
    public static final String KEY_USAGE_EMPTY = "usad_data_not_usage_data_exists";

    /**
     * Source of the averages and the monthly sums; it is replaced each time the chooser delivers a
     * new response.
     */
    private GetUsageInformationResponse mGetUsageInformationResponse;
    /**
     * Read only while loading arguments, where it seeds selectedFuelingDevice.
     */
    private FuelingDevice fuelingDevice;


    private InManageTextView tvUsageDataTitle;
    private InManageTextView tvUsageDataSubtitle;
    private InManageTextView tvUsageDataCarInfo;
    private InManageTextView tvLiterCardTitle;
    private InManageTextView tvLiterCardAvgTitle;
    private InManageTextView tvSumCardTitle;
    private InManageTextView tvSumCardAvgTitle;
    private InManageTextView tvSumCardAvgTitle2;
    private InManageTextView tvLiterCardAvgTitle2;
    private InManageTextView tvNoUsage;
    private ImageView ivCardImage;
    private ImageView ivFuelImage;
    private RelativeLayout rlUsageDataPickCar;
    private LinearLayout llFuelingChart;

    /**
     * Device whose title and icons are shown. initTexts dereferences it without a null check, so
     * it must be set from the arguments or the chooser before that runs.
     */
    private FuelingDevice selectedFuelingDevice;
    private OnChooseChangeFuelingDevice onChooseChangeFuelingDevice;

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);

        if (bundle.containsKey(KEY_FUELING_DEVICES)) {
            fuelingDevice = (FuelingDevice) bundle.getSerializable(KEY_FUELING_DEVICES);
            // A null value under the key leaves selectedFuelingDevice as it was.
            if (fuelingDevice != null) {
                selectedFuelingDevice = fuelingDevice;
            }
        }
        if (bundle.containsKey(KEY_USER_INFORMATION)) {
            mGetUsageInformationResponse = (GetUsageInformationResponse) bundle.getSerializable(KEY_USER_INFORMATION);
        }
    }

    public void setOnChooseChangeFuelingDevice(OnChooseChangeFuelingDevice onChooseChangeFuelingDevice) {
        this.onChooseChangeFuelingDevice = onChooseChangeFuelingDevice;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_usage_data;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View view) {
        tvUsageDataTitle = view.findViewById(R.id.tvUsageDataTitle);
        tvUsageDataSubtitle = view.findViewById(R.id.tvUsageDataSubtitle);
        tvUsageDataCarInfo = view.findViewById(R.id.tvUsageDataCarInfo);
        ivCardImage = view.findViewById(R.id.ivCardImage);
        ivFuelImage = view.findViewById(R.id.ivFuelImage);
        rlUsageDataPickCar = view.findViewById(R.id.rlUsageDataPickCar);
        tvLiterCardTitle = view.findViewById(R.id.tvLiterCardTitle);
        tvLiterCardAvgTitle = view.findViewById(R.id.tvLiterCardAvgTitle);
        tvLiterCardAvgTitle2 = view.findViewById(R.id.tvLiterCardAvgTitle2);
        tvSumCardTitle = view.findViewById(R.id.tvSumCardTitle);
        tvSumCardAvgTitle = view.findViewById(R.id.tvSumCardAvgTitle);
        tvNoUsage = view.findViewById(R.id.tvNoUsage);
        tvSumCardAvgTitle2 = view.findViewById(R.id.tvSumCardAvgTitle2);
        llFuelingChart = view.findViewById(R.id.llFuelingChart);
    }

    @Override
    protected void initTexts(Translations transObj) {
        tvUsageDataTitle.setText(transObj.getTranslation(KEY_USAGE_DATA_TITLE, R.string.usage_data_title));
        tvUsageDataSubtitle.setText(transObj.getTranslation(KEY_USAGE_DATA_SUBTITLE, R.string.usage_data_subtitle));
        tvSumCardTitle.setText(TextUtils.getTextBolded(transObj.getTranslation(AVG_SUM_TITLE, R.string.avg_sum_title)), TextView.BufferType.SPANNABLE);
        // The averages are taken straight from the response strings, not from the translation
        // table.
        tvLiterCardAvgTitle.setText(mGetUsageInformationResponse.getAvgLitre());
        tvLiterCardTitle.setText(TextUtils.getTextBolded(transObj.getTranslation(AVG_LITER_TITLE, R.string.avg_liter_title)), TextView.BufferType.SPANNABLE);
        tvSumCardAvgTitle.setText(mGetUsageInformationResponse.getAvgSum());
        // The currency label comes from the app's string resources rather than from Translations.
        tvSumCardAvgTitle2.setText(app().getResources().getText(R.string.nis));
        tvLiterCardAvgTitle2.setText(transObj.getTranslation(KEY_AVG_LITRE_SUBTITLE, R.string.avg_litre_subtitle));
        tvUsageDataCarInfo.setText(selectedFuelingDevice.getTitle());
        tvNoUsage.setText(transObj.getTranslation(KEY_USAGE_EMPTY, R.string.usad_data_not_usage_data_exists));

        // Both icons are loaded from URLs carried by the device's payment type and fuel type.
        ImageUtils.loadImage(selectedFuelingDevice.getPaymentType().getIconUrl(), ivCardImage);
        ImageUtils.loadImage(selectedFuelingDevice.getFuelType().getGeneralIcon(), ivFuelImage);
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // Cleared first so that a rebuild after choosing another device does not append a second
        // set of bars.
        llFuelingChart.removeAllViews();

        if (mGetUsageInformationResponse.getSumByMonthItemList().isEmpty()) {
            tvNoUsage.setVisibility(View.VISIBLE);
            llFuelingChart.setVisibility(View.GONE);
        } else {
            tvNoUsage.setVisibility(View.GONE);
            llFuelingChart.setVisibility(View.VISIBLE);
            List<SumByMonthItem> sumByMonthItems = mGetUsageInformationResponse.getSumByMonthItemList();
            // Sorts the list returned by the response using SumByMonthItem's own ordering; the
            // bars are then added from the last element to the first.
            Collections.sort(sumByMonthItems);
            // Max starts at 0, so if no sum parses above 0 it stays 0, the scaling below is
            // skipped, and every bar gets height 0.
            double max = 0;
            for (SumByMonthItem item : sumByMonthItems) {
                if (max < NumberUtils.getDoubleFromString(item.getSum()))
                    max = NumberUtils.getDoubleFromString(item.getSum());
            }

            // bar heights are scaled to at most 75, non-zero sums get at least 1
            for (SumByMonthItem item : sumByMonthItems) {
                double percent = 0;
                if (max != 0) {
                    // Example: with max 200, a sum of 100 gives 100*75/200 = 37.5, stored as 37
                    // after the int cast; a sum of 2 gives 0.75, which is raised to 1 below.
                    double scaledSum = NumberUtils.getDoubleFromString(item.getSum()) * 75;
                    percent = scaledSum / max;
                }
                // Only values strictly between 0 and 1 are raised, so a zero sum stays at height
                // 0; the int cast truncates every other value toward zero.
                if (percent > 0 && percent < 1) percent = 1;
                item.setHeight((int) percent);
            }

            // Walks backwards so the last sorted month is added first, with a spacer between
            // neighbours but none after index 0; three items give bar2, space, bar1, space, bar0.
            for (int index = sumByMonthItems.size() - 1; index >= 0; index--) {
                SumByMonthItem item = sumByMonthItems.get(index);
                FuelingBarView fueling = new FuelingBarView(app());
                // The label puts the month and the year on two lines.
                fueling.initCreditView(item.getSum(), item.getHeight(), item.getMonth() + "\n" + item.getYear());
                llFuelingChart.addView(fueling);
                if (index != 0) {
                    llFuelingChart.addView(SpaceView());
                }
            }
        }
    }

    /**
     * A zero-size view with weight 1. The LinearLayout splits its leftover space equally among
     * these spacers, which spreads the bars evenly.
     */
    private View SpaceView() {
        View space = new View(app());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        lp.weight = 1;
        space.setLayoutParams(lp);
        return space;
    }


    @Override
    protected void initListeners() {
        // The chosen device's usage comes back in a new response; the texts and the chart are
        // built again from it.
        rlUsageDataPickCar.setOnClickListener(view -> {
            if (onChooseChangeFuelingDevice != null) {
                // Nothing happens when the host has set no listener; the callback passed here is
                // how the chooser reports back.
                onChooseChangeFuelingDevice.changeFuelingDevice(new ChooseFuelingCardBottomSheet.OnFuelingDeviceSelect() {
                    @Override
                    public void selectedFuelingDevice(FuelingDevice fuelingDevice) {
                        // Only stores the device; the screen is redrawn when the usage response
                        // arrives.
                        selectedFuelingDevice = fuelingDevice;
                    }

                    @Override
                    public void onSuccessGetUsageInformationResponse(GetUsageInformationResponse getUsageInformationResponse) {
                        mGetUsageInformationResponse = getUsageInformationResponse;
                        // Texts are redone before the chart, and both read the new response and
                        // the current selectedFuelingDevice.
                        initTexts(app().getAppManager().getTranslations());
                        initAdapters();
                    }
                });
            }
        });
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    @Override
    protected Margins getMargins() {
        // Left and right are zeroed and bottom is set to 1; the top keeps whatever a new Margins
        // starts with.
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(1);
        return margins;
    }

    /**
     * The host receives the callback through which the chosen device and its usage response are
     * delivered.
     */
    public interface OnChooseChangeFuelingDevice {
        void changeFuelingDevice(ChooseFuelingCardBottomSheet.OnFuelingDeviceSelect onFuelingDeviceSelect);
    }
}
