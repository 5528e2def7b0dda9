/*
 * The base for dialog fragments whose dialog is a BottomSheetNoDragDialog with a right-to-left
 * window. It also has helpers to hide the soft keyboard and to darken a color for the status bar.
 * init must be called with the application before setupDialog runs, because setupDialog reads the
 * session header color through app.
 */
package il.co.calrivia.ten.custom_views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.view.ViewCompat;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.TenApplication;

public class BottomSheetDialogFragment extends AppCompatDialogFragment {

    protected TenApplication app;

    private int frameLayoutBackgroundColor = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() passes this fragment's theme. A value of 0 makes the dialog look up
        // bottomSheetDialogTheme.
        return new BottomSheetNoDragDialog(getContext(), getTheme());
    }

    public void init(BaseApplication application) {
        // The cast throws ClassCastException if the application is not a TenApplication.
        this.app = (TenApplication) application;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // app is null unless init ran first. Color.parseColor throws IllegalArgumentException if
        // the stored header string is not a valid color.
        String colorString = app.getSessionData().getColorHeaderHex();
        int color = Color.parseColor(colorString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This forces right-to-left on the dialog's decor view. getDialog() is dereferenced, so it
        // assumes the fragment is being shown as a dialog.
        int flags = View.LAYOUT_DIRECTION_RTL;
        ViewCompat.setLayoutDirection(getDialog().getWindow().getDecorView(), flags);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // intentionally does not save any state
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void hideKeyboard() {
        // The keyboard is hidden only when a view in the dialog window has focus; its window token
        // ties the request to that window.
        View view = getDialog().getWindow().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setStatusBarColorIfPossible(int currentColor) {
        // Below API 21 nothing happens, because Window.setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT >= 21) {
            float[] hsv = new float[3];
            Color.colorToHSV(currentColor, hsv);
            // Darkens by scaling brightness and keeps hue and saturation. For example, a color
            // with value 1.0 becomes 0.8, and one with 0.5 becomes 0.4.
            hsv[2] *= 0.8f; // value component
            int color = Color.HSVToColor(hsv);
            // This flag must be set for setStatusBarColor to take effect.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getDialog().getWindow().setStatusBarColor(color);
        }
    }

    public void setFrameLayoutBackgroundColor(int color) {
        frameLayoutBackgroundColor = color;
    }
}
