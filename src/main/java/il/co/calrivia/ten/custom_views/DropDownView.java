/*
 * Shows one fueling device as a drop-down style row: a payment-type icon at the start, a fuel-type
 * icon at the end, a title, an arrow and an underline. setData picks a device from a list and
 * fills the views. It also keeps the device for getSelectedFuelingDevice. It then re-applies the
 * stored light or dark colours, so a mode set earlier survives new data.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.FuelingDevice;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class DropDownView extends RelativeLayout {
    public DropDownView(Context context) {
        super(context);
        initView(context);
    }

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private ImageView imgArrow;
    private View vLine;
    private ImageView imgStart;
    private ImageView imgEnd;
    /**
     * Defaults to false, so until setLightMode is called the spinner arrow and main_color are
     * used.
     */
    private boolean isLightMode;
    private InManageTextView tvTitle;
    /**
     * Last device shown; null until setData succeeds.
     */
    private FuelingDevice fuelingDevice;

    private void initView(Context context) {
        inflate(context, R.layout.view_drop_down, this);
        // In the layout editor the child references are not looked up and stay null.
        if (isInEditMode()) {
            return;
        }
        initViewReference();
    }

    private void initViewReference() {
        imgArrow = findViewById(R.id.imgArrow);
        imgStart = findViewById(R.id.imgStart);
        imgEnd = findViewById(R.id.imgEnd);
        tvTitle = findViewById(R.id.tvTitle);
        vLine = findViewById(R.id.vLine);

    }

    /**
     * Shows the first device in the list.
     */
    public void setData(List<FuelingDevice> fuelingDevices) {
        setData(fuelingDevices, 0);
    }

    public void setData(List<FuelingDevice> fuelingDevices, int index) {
        // Leaves the view unchanged for an empty list or an index past the end; with three
        // devices, index 3 is rejected since 3 - 1 < 3.
        if (fuelingDevices.isEmpty() || fuelingDevices.size() - 1 < index) {
            return;
        }
        this.fuelingDevice = fuelingDevices.get(index);

        // An empty icon URL hides the end image instead of loading into it; the start image
        // follows the same rule below.
        if (fuelingDevice.getFuelType().getGeneralIcon().isEmpty()) {
            imgEnd.setVisibility(GONE);
        } else {
            imgEnd.setVisibility(VISIBLE);
            ImageUtils.loadImage(fuelingDevice.getFuelType().getGeneralIcon(), imgEnd);
        }

        tvTitle.setText(fuelingDevice.getTitle());
        // Type USER_TYPE_DALKAN ("4") shows the business name in place of the title.
        if (fuelingDevice.getType().equals(FuelingDevice.USER_TYPE_DALKAN)) {
            tvTitle.setText(fuelingDevice.getBusinessName());
        }
        if (fuelingDevice.getPaymentType().getIconUrl().isEmpty()) {
            imgStart.setVisibility(GONE);
        } else {
            imgStart.setVisibility(VISIBLE);
            ImageUtils.loadImage(fuelingDevice.getPaymentType().getIconUrl(), imgStart);
        }

        setLightMode(isLightMode);
    }

    /**
     * Line and title share one colour, white in light mode and main_color otherwise, and the arrow
     * drawable switches to match.
     */
    public void setLightMode(boolean isLight) {
        isLightMode = isLight;
        imgArrow.setImageResource(isLightMode ? R.drawable.drop_down : R.drawable.ic_spinner_down);
        int color = ContextCompat.getColor(getContext(), isLightMode ? R.color.white_color : R.color.main_color);
        vLine.setBackgroundColor(color);
        tvTitle.setTextColor(color);

    }

    public FuelingDevice getSelectedFuelingDevice() {
        return fuelingDevice;
    }

    public void setData(FuelingDevice fuelingDevice) {
    }
}
