/*
 * A dialog that wraps any content view in an inflated CoordinatorLayout with a bottom sheet frame
 * run by BottomSheetBehaviorNoDrag. It fills the whole window and dismisses itself when the sheet
 * reaches the hidden state. Every setContentView overload goes through wrapInBottomSheet, which
 * fetches the current behavior and applies mCancelable as the sheet's hideable flag. Taps on the
 * outside area cancel only if the dialog is cancelable and the outside-tap rule allows it. That
 * rule comes from setCanceledOnTouchOutside or, if never set, from the theme's
 * windowCloseOnTouchOutside, read once and cached.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import il.co.calrivia.ten.R;

public class BottomSheetNoDragDialog extends AppCompatDialog {
    /**
     * Mirrors the dialog's cancelable state. When false, the sheet is not hideable and outside
     * taps do nothing.
     */
    boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    /**
     * Stays false until the outside-tap rule is set explicitly or read from the theme; after that,
     * shouldWindowCloseOnTouchOutside returns the cached value.
     */
    private boolean mCanceledOnTouchOutsideSet;
    private BottomSheetBehaviorNoDrag<FrameLayout> mBehavior;

    private FrameLayout bottomSheet;

    // -1 means no background color was provided to the dialog
    private int frameLayoutBackgroundColor = -1;

    /**
     * Reaching STATE_HIDDEN dismisses the dialog, so the dialog never stays open once its sheet
     * has been hidden.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public BottomSheetNoDragDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BottomSheetNoDragDialog(@NonNull Context context, @StyleRes int theme) {
        // The theme is resolved before super, so getThemeResId has to be static.
        super(context, getThemeResId(context, theme));
        // We hide the title bar for any style configuration.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BottomSheetNoDragDialog(
            @NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelable = cancelable;
    }

    private static int getThemeResId(@NonNull Context context, int themeId) {

        if (themeId == 0) {
            // If the provided theme is 0, then retrieve the dialogTheme from our theme
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                // bottomSheetDialogTheme is not provided; we default to our light theme
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(wrapInBottomSheet(layoutResId, null, null));
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window theWindow = this.getWindow();
        // MATCH_PARENT in both directions lets the coordinator cover the screen, so its
        // touch_outside view can catch taps around the sheet.
        theWindow.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Only a real change is applied. The behavior exists only after setContentView, and
        // wrapInBottomSheet reads mCancelable at that point anyway.
        if (mCancelable != cancelable) {
            mCancelable = cancelable;
            if (mBehavior != null) {
                mBehavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Allowing outside cancel also turns on cancelable, because outside taps act only while
        // mCancelable is true. Marking the rule as set keeps the theme lookup from overwriting it.
        if (cancel && !mCancelable) {
            mCancelable = true;
        }
        mCanceledOnTouchOutside = cancel;
        mCanceledOnTouchOutsideSet = true;
    }

    private View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        final CoordinatorLayout coordinator =
                (CoordinatorLayout) View.inflate(getContext(), R.layout.bottom_sheet_coordinator, null);
        // A layout id is inflated only when no view was given. The coordinator serves as parent
        // for layout params, but the view is not attached to it here.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        // design_bottom_sheet must be a CoordinatorLayout child carrying this behavior subclass,
        // or from() throws.
        bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
        // Opaque white is 0xFFFFFFFF, which as an int is -1, so it reads as unset and the layout's
        // own background stays.
        if (frameLayoutBackgroundColor != -1)
            bottomSheet.setBackgroundColor(frameLayoutBackgroundColor);
        // The behavior is fetched again on each setContentView, so later setCancelable calls reach
        // the current sheet.
        mBehavior = BottomSheetBehaviorNoDrag.from(bottomSheet);
        mBehavior.setBottomSheetCallback(mBottomSheetCallback);
        mBehavior.setHideable(mCancelable);
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        coordinator
                .findViewById(R.id.touch_outside)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // All three conditions must hold: the dialog is cancelable, it is
                                // showing, and the outside-tap rule allows closing.
                                if (mCancelable && isShowing() && shouldWindowCloseOnTouchOutside()) {
                                    cancel();
                                }
                            }
                        });
        return coordinator;
    }

    boolean shouldWindowCloseOnTouchOutside() {
        if (!mCanceledOnTouchOutsideSet) {
            // Below API 11 the attribute is not read, and outside taps default to closing.
            if (Build.VERSION.SDK_INT < 11) {
                mCanceledOnTouchOutside = true;
            } else {
                // Reads windowCloseOnTouchOutside from the context's theme, defaulting to true
                // when it is absent, then recycles the TypedArray.
                TypedArray a =
                        getContext()
                                .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                mCanceledOnTouchOutside = a.getBoolean(0, true);
                a.recycle();
            }
            mCanceledOnTouchOutsideSet = true;
        }
        return mCanceledOnTouchOutside;
    }

    /**
     * Only wrapInBottomSheet applies this value, so it must be set before setContentView; after
     * that, setDialogBackgroundColor changes the sheet directly.
     */
    public void setFrameLayoutBackgroundColor(int color) {
        frameLayoutBackgroundColor = color;
    }

    /**
     * Has no effect before setContentView has created the sheet.
     */
    public void setDialogBackgroundColor(int color) {
        if (bottomSheet != null)
            bottomSheet.setBackgroundColor(color);
    }
}
