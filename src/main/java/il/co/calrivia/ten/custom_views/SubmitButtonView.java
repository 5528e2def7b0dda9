/*
 * Base for submit buttons: the container inflates a layout chosen by the subclass and drives one
 * inner text view, tvSubmitBtn, for text, typeface, size and enabled look. Enabling sets
 * isButtonEnabled and makes the text view either fully opaque or dimmed to ALPHA. Callers can set
 * everything at once through initButtonTextAndListener.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.widgets.InManageTextView;

public abstract class SubmitButtonView extends RelativeLayout {

    //region Constants

    private final static float ALPHA = 0.3f;

    //endregion

    //region Views

    protected InManageTextView tvSubmitBtn;

    /**
     * Mirrors the last value passed to setEnabled; isButtonEnabled reads it back.
     */
    private boolean isButtonEnabled;

    private OnSubmitClickListener onSubmitClickListener;

    //endregion


    //region Constructors

    public SubmitButtonView(Context context) {
        super(context);
        initView(context);
    }

    public SubmitButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubmitButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //endregion

    //region Init

    private void initView(Context context) {
        // getContentLayout is abstract and is called from the constructor, before subclass fields
        // are initialised, so implementations must return a fixed resource.
        inflate(context, getContentLayout(), this);

        // In the layout editor the reference is never looked up, so tvSubmitBtn stays null there.
        if (!isInEditMode()) {
            initViewReference();
        }
    }

    private void initViewReference() {
        tvSubmitBtn = findViewById(R.id.tvSubmitBtn);
    }

    //endregion

    //region Listeners

    private void onBtnClick() {
        // The inner text view is disabled before the callback runs, and a Handler re-enables it
        // after the configured delay, so quick repeat taps in that window cannot start the
        // callback twice.
        if (onSubmitClickListener != null) {

            //Disable clicking (on FAST cases we don't want the two clicks to enter important method therefore one disable)
            tvSubmitBtn.setEnabled(false);

            onSubmitClickListener.onSubmitClick();

            int delayInMilli = TenApplication.getApp().getGeneralDeclaration().getDelayInMilliButtonClick();
            new Handler().postDelayed(() -> {
                //Re-enable clicking after the delay
                tvSubmitBtn.setEnabled(true);
            }, delayInMilli);

        }

    }

    //endregion

    public void setText(String text) {
        tvSubmitBtn.setText(text);
    }

    public void setTextSize(int dimenRes){
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tvSubmitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }

    public void setOnClickListener(OnSubmitClickListener onClickListener) {
        this.onSubmitClickListener = onClickListener;
    }

    /**
     * Text, enabled state and listener are applied in this order. The enabled call also sets the
     * matching alpha.
     */
    public void initButtonTextAndListener(String text, boolean isEnabled, OnSubmitClickListener onClickListener) {
        setText(text);
        setButtonEnabled(isEnabled);
        setOnClickListener(onClickListener);
    }

    /**
     * Does the same as setText.
     */
    public void setTitle(String buttonText) {
        tvSubmitBtn.setText(buttonText);
    }

    public boolean isButtonEnabled() { return isButtonEnabled;  }

    public void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Enabled gives alpha 1. Disabled gives ALPHA (0.3), so a disabled button stays visible
        // but faded.
        this.isButtonEnabled = enabled;

        tvSubmitBtn.setEnabled(enabled);
        tvSubmitBtn.setAlpha(enabled ? 1f : ALPHA);
    }

    public InManageTextView getTvSubmitBtn() {
        return tvSubmitBtn;
    }

    public void setTypeFace(int typeFaceResourceId){
        tvSubmitBtn.setTypeFace(typeFaceResourceId);
    }

    protected abstract int getContentLayout();

    public interface OnSubmitClickListener {
        void onSubmitClick();
    }
}
