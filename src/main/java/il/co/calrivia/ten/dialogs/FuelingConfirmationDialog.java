/*
 * Reads the station title, pump number and fuel type title from the dialog's arguments into
 * fields, which initTexts then puts into the translated lines. loadBundleData has to run before
 * initTexts for the values to show; otherwise the lines get the empty defaults.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.widgets.InManageTextView;

/**
 * Shows the station, pump and fuel type of a fueling before its request is sent. The button is the
 * cancel view, so every way of closing the dialog reports a cancel, and the caller goes on with the
 * fueling from there.
 */
public class FuelingConfirmationDialog extends TenBaseDialog {

    /**
     * Argument keys a caller fills. All three are read with getString, so the pump number has to
     * be put as a String. A value put as another type reads as null and shows empty.
     */
    public static final String KEY_STATION_TITLE = "stationTitle";
    public static final String KEY_PUMP_NUM = "pumpNum";
    public static final String KEY_FUEL_TYPE_TITLE = "fuelTypeTitle";

    /**
     * Translation keys. Each one is paired in initTexts with a string resource to use as its
     * fallback.
     */
    private static final String LABEL_TITLE = "fueling_confirmation_popup_title";
    private static final String LABEL_STATION = "fueling_confirmation_popup_station";
    private static final String LABEL_PUMP = "fueling_confirmation_popup_pump";
    private static final String LABEL_FUEL_TYPE = "fueling_confirmation_popup_fuel_type";
    private static final String LABEL_BUTTON = "fueling_confirmation_popup_btn";

    /**
     * Start out empty, so initTexts never puts null into a text, even when no arguments were
     * loaded.
     */
    private String stationTitle = "";
    private String pumpNum = "";
    private String fuelTypeTitle = "";

    private InManageTextView tvTitle;
    private InManageTextView tvStation;
    private InManageTextView tvPump;
    private InManageTextView tvFuelType;
    private SubmitButtonBlueView btnConfirm;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_fueling_confirmation;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        // A missing or null value shows as an empty text.
        stationTitle = valueOrEmpty(bundle.getString(KEY_STATION_TITLE));
        pumpNum = valueOrEmpty(bundle.getString(KEY_PUMP_NUM));
        fuelTypeTitle = valueOrEmpty(bundle.getString(KEY_FUEL_TYPE_TITLE));
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    protected void initViews(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvStation = rootView.findViewById(R.id.tvStation);
        tvPump = rootView.findViewById(R.id.tvPump);
        tvFuelType = rootView.findViewById(R.id.tvFuelType);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(translations.getTranslation(LABEL_TITLE, R.string.fueling_confirmation_popup_title));
        // Each detail line is a translated template with one value filled in. The title and button
        // texts take no value.
        tvStation.setText(translations.getTranslationWithReplace(LABEL_STATION, R.string.fueling_confirmation_popup_station, stationTitle));
        tvPump.setText(translations.getTranslationWithReplace(LABEL_PUMP, R.string.fueling_confirmation_popup_pump, pumpNum));
        tvFuelType.setText(translations.getTranslationWithReplace(LABEL_FUEL_TYPE, R.string.fueling_confirmation_popup_fuel_type, fuelTypeTitle));
        btnConfirm.setText(translations.getTranslation(LABEL_BUTTON, R.string.fueling_confirmation_popup_btn));
    }

    /**
     * Left empty on purpose: the confirm button is returned as the cancel view, so it needs no
     * click listener of its own here.
     */
    @Override
    protected void initListeners() {

    }

    /**
     * A tap on confirm closes the dialog as a cancel. Callers continue the fueling from their
     * cancel handling.
     */
    @Override
    protected View getCancelView() {
        return btnConfirm;
    }
}
