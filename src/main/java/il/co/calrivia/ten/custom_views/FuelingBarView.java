/*
 * Draws one bar of a fueling history chart: a price label, a bar view whose height the caller
 * sets, and a date label. initView inflates and looks up the views, and initCreditView fills them.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

public class FuelingBarView extends LinearLayout {
    public FuelingBarView(Context context) {
        super(context);
        initView();
    }

    public FuelingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FuelingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private InManageTextView tvCreditPrice;
    private View vGraph;
    private InManageTextView tvCreditDate;

    /**
     * Inflates with the application context rather than the context passed to the constructor.
     */
    private void initView() {
        inflate(BaseApplication.getApp(), R.layout.bar_fueling_history, this);
        tvCreditPrice = findViewById(R.id.tvCreditPrice);
        vGraph = findViewById(R.id.vGraph);
        tvCreditDate = findViewById(R.id.tvCreditDate);
    }


    /**
     * barSize is taken in dp, so 50 gives a bar 50 dp tall and 30 dp wide. The price text is the
     * nis string directly followed by creditValue.
     */
    public void initCreditView(String creditValue, int barSize, String creditDate) {
        tvCreditPrice.setText(new StringBuilder(TenApplication.getApp().getText(R.string.nis) + creditValue));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.convertDpToPixel(BaseApplication.getApp(), 30.0F),
                ScreenUtils.convertDpToPixel(BaseApplication.getApp(), barSize));
        vGraph.setLayoutParams(layoutParams);
        tvCreditDate.setText(creditDate);
    }
}
