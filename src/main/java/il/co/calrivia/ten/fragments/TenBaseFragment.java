/*
 * Base for ordinary screens that tells the hosting activity how to style itself for this fragment.
 * onAttach keeps the context under each of the four listener interfaces it implements. After the
 * superclass builds the view, onCreateView sends the action-bar mode, bottom button, margins and
 * background color through those listeners. Subclasses choose these values by overriding the
 * getters. Only getActionBarMode must be overridden; the others default to no button, a new
 * Margins and white.
 */
package il.co.calrivia.ten.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.activities.TenBaseFragmentActivity;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.interfaces.IOChangeContainerBackgroundColor;
import il.co.calrivia.ten.interfaces.IOnActionBarStateChangeListener;
import il.co.calrivia.ten.interfaces.IOnBottomButtonStateChangeListener;
import il.co.calrivia.ten.interfaces.IOnChangeBottomMarginListener;

/**
 * Extend this fragment to add custom functionality.
 */
public abstract class TenBaseFragment extends BaseFragment {

	/**
	 * Bottom button shown by the hosting activity for this fragment.
	 */
	public enum BottomButton {
		/**
		 * TenBaseFormFragment uses these enums as well.
		 */
		CONTINUE, DISCONNECT, EMPTY
	}

	/**
	 * Background color of the hosting container for this fragment.
	 */
	public enum BackgroundColor {
		TRANSPARENT, WHITE, GRAY
	}

	/**
	 * Null unless the context passed to onAttach implements the interface; onCreateView skips any
	 * null host.
	 */
	private IOnActionBarStateChangeListener iOnActionBarStateChangeListener;
	private IOnBottomButtonStateChangeListener iOnBottomButtonStateChangeListener;
	private IOnChangeBottomMarginListener iOnChangeBottomMarginListener;
	private IOChangeContainerBackgroundColor ioChangeContainerBackgroundColor;

	@Override
	protected TenApplication app() {
		return (TenApplication) super.app();
	}

	/**
	 * Returns null while detached, and throws ClassCastException if the hosting activity is not a
	 * TenBaseFragmentActivity.
	 */
	protected TenBaseFragmentActivity activity() {
		return (TenBaseFragmentActivity) getActivity();
	}

	protected abstract ActionBarView.ActionBarType getActionBarMode();

	protected BottomButton getBottomButton() {
		return BottomButton.EMPTY;
	}

	protected Margins getMargins() {
		// Returns a new instance on each call, so an override can change it without affecting
		// later calls. TenContentPageFragment overrides this to set the bottom margin to 1.
		return new Margins();
	}
	protected BackgroundColor getBackgroundColor() {
		return BackgroundColor.WHITE;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof IOnActionBarStateChangeListener) {
			iOnActionBarStateChangeListener = (IOnActionBarStateChangeListener) context;
		}
		if (context instanceof IOnBottomButtonStateChangeListener) {
			iOnBottomButtonStateChangeListener = (IOnBottomButtonStateChangeListener) context;
		}
		if (context instanceof IOnChangeBottomMarginListener) {
			iOnChangeBottomMarginListener = (IOnChangeBottomMarginListener) context;
		}
		if (context instanceof IOChangeContainerBackgroundColor) {
			ioChangeContainerBackgroundColor = (IOChangeContainerBackgroundColor) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The hosts are notified on every onCreateView, so the host's bar, button, margin and
		// background are set again whenever this view is recreated.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (iOnActionBarStateChangeListener != null) {
			iOnActionBarStateChangeListener.onActionBarChange(getActionBarMode());
		}
		if (iOnBottomButtonStateChangeListener != null) {
			iOnBottomButtonStateChangeListener.onBottomButtonChange(getBottomButton());
		}
		if (iOnChangeBottomMarginListener != null) {
			iOnChangeBottomMarginListener.changeBottomMargin(getMargins());
		}
		if(ioChangeContainerBackgroundColor != null) {
			// GRAY is applied here through changeGrayBackground. If an override returns null, no
			// branch matches and the background is left unchanged.
			if (getBackgroundColor() == BackgroundColor.WHITE) {
				ioChangeContainerBackgroundColor.changeWhiteBackground();
			} else if (getBackgroundColor() == BackgroundColor.TRANSPARENT) {
				ioChangeContainerBackgroundColor.changeTransparentBackground();
			} else if(getBackgroundColor() == BackgroundColor.GRAY){
				ioChangeContainerBackgroundColor.changeGrayBackground();
			}
		}

		return view;
	}

}
