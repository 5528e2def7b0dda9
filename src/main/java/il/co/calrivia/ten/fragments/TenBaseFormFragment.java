/*
 * Base for form screens that tells the hosting activity how to style itself for the fragment and
 * links keyboard actions between input fields. onAttach records which of four host interfaces the
 * context implements. onCreateView then sends the subclass's action-bar mode, bottom button,
 * margins and background through the recorded hosts. initFormListeners asks the subclass for an
 * ordered field list. It wires each field's keyboard action to move focus to the next field or, on
 * the last one, to submit the form.
 */
package il.co.calrivia.ten.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import il.co.calrivia.custom_views.TextInputFormView;
import il.co.calrivia.fragments.BaseFormFragment;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.activities.TenBaseFragmentActivity;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.ten.interfaces.IOChangeContainerBackgroundColor;
import il.co.calrivia.ten.interfaces.IOnActionBarStateChangeListener;
import il.co.calrivia.ten.interfaces.IOnBottomButtonStateChangeListener;
import il.co.calrivia.ten.interfaces.IOnChangeBottomMarginListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TenBaseFormFragment extends BaseFormFragment {


	/**
	 * Each is set only in onAttach, when the context implements that interface. Otherwise it stays
	 * null, and every use checks for null.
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
	 * Package-private here, while TenBaseFragment's version is protected. Returns null while
	 * detached, and the cast throws if the host is another activity type.
	 */
	TenBaseFragmentActivity activity() {
		return (TenBaseFragmentActivity) getActivity();
	}

	/**
	 * Default is no bottom button; override to request CONTINUE or DISCONNECT.
	 */
	protected TenBaseFragment.BottomButton getBottomButton() {
		return TenBaseFragment.BottomButton.EMPTY;
	}

	/**
	 * Returns a new instance on each call, so an override may change its own copy freely.
	 */
	protected Margins getMargins() {
		return new Margins();
	}

	/**
	 * Default is white. GRAY is accepted but leaves the container unchanged in onCreateView.
	 */
	protected TenBaseFragment.BackgroundColor getBackgroundColor() {
		return TenBaseFragment.BackgroundColor.WHITE;
	}

	@Override
	protected void initFormListeners() {
		// The list order defines the focus chain. With the default empty fill, no field is wired.
		List<TextInputFormView> fields = new ArrayList<>();
		fillNextFocusEditText(fields);
		for (TextInputFormView field : fields) {
			// Example with fields [name, email, phone]: phone is at index 2, which equals size-1,
			// so it gets IME_ACTION_SEND and the other two get NEXT. indexOf returns the first
			// match, so a field added twice is treated by its first position.
			final boolean last = fields.indexOf(field) == fields.size() - 1;
			field.setImeOption(last ? EditorInfo.IME_ACTION_SEND : EditorInfo.IME_ACTION_NEXT);
			// Returns true for any action id, so the keyboard's default handling never runs for
			// these fields.
			field.setOnEditorActionListener((v, actionId, event) -> {
				if (last) {
					sendForm();
				} else {
					// The index is found again on each action. From email (index 1), focus moves
					// to phone (index 2).
					fields.get(fields.indexOf(field) + 1).getEditText().requestFocus();
				}
				return true;
			});
		}

	}

	/**
	 * This method is called from initFormListeners() because different ids with same fragment layout resources needs
	 * different implementation.
	 *
	 * @param fields - list to fill with EditTexts in which to add field after each field have sent to next field.
	 */
	protected void fillNextFocusEditText(Collection<TextInputFormView> fields) {
		//override this method if you needed.
		// this is only help to navigate from a field to another by order which you want.
	}

	/**
	 * Sent to the action-bar host each time onCreateView runs.
	 */
	protected abstract ActionBarView.ActionBarType getActionBarMode();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Each interface is checked on its own, so a host may implement any subset.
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
		// The base view is built first and the hosts are notified afterwards. This repeats each
		// time the view is recreated, for example when returning from the back stack.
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
		if (ioChangeContainerBackgroundColor != null) {
			// getBackgroundColor may be called up to three times, so an override should return the
			// same value on each call.
			if (getBackgroundColor() == TenBaseFragment.BackgroundColor.WHITE) {
				ioChangeContainerBackgroundColor.changeWhiteBackground();
			} else if (getBackgroundColor() == TenBaseFragment.BackgroundColor.TRANSPARENT) {
				ioChangeContainerBackgroundColor.changeTransparentBackground();
			} else if (getBackgroundColor() == TenBaseFragment.BackgroundColor.GRAY) {
				// gray background is not applied for form fragments
			}
		}

		return view;
	}


}
