/*
 * Submit button that only supplies the blue content layout, and so inherits all text, enabling and
 * dimming behaviour from SubmitButtonView.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import il.co.calrivia.ten.R;

public class SubmitButtonBlueView extends SubmitButtonView {

    public SubmitButtonBlueView(Context context) {
        super(context);
    }

    public SubmitButtonBlueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButtonBlueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentLayout() {
        // Read during the base constructor, so it returns only a constant resource and does not
        // rely on subclass fields.
        return R.layout.view_submit_button_blue;
    }




}
