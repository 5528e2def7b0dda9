/*
 * Submit button that only supplies the white content layout, and so inherits all text, enabling
 * and dimming behaviour from SubmitButtonView.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import il.co.calrivia.ten.R;

public class SubmitButtonWhiteView extends SubmitButtonView {

    public SubmitButtonWhiteView(Context context) {
        super(context);
    }

    public SubmitButtonWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SubmitButtonWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentLayout() {
        // Read during the base constructor, so it returns only a constant resource and does not
        // rely on subclass fields.
        return R.layout.view_submit_button_white;
    }
}
