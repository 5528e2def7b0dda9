/*
 * Hosts caller-supplied views in left and right drawer containers of one DrawerLayout, tracks
 * whether a drawer is showing and tells listeners when it finishes opening or closing.
 * openLeftDrawer fills a container, unlocks the layout and opens it; when the layout reports the
 * drawer closed, listeners are told, closeDrawer relocks everything and both containers are
 * emptied. Two kinds of listener share the callbacks: one passed per open call and any number
 * added for the life of the manager.
 */
package il.co.calrivia.base;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import il.co.calrivia.utils.LoggingHelper;

import java.util.ArrayList;
import java.util.List;

public class DrawerManager {
	/**
	 * Kept by this class, not read from the layout: openDrawer sets it and closeDrawer clears it,
	 * so it guards against a second open.
	 */
	private boolean isDrawerOpened;
	private final DrawerLayout drawerLayout;
	private final FrameLayout drawerViewLeft;
	private final FrameLayout drawerViewRight;
	/**
	 * Listener for the current open only; each openDrawer call replaces it, and closing does not
	 * clear it.
	 */
	private DrawerFinishedActionListener drawerFinishedActionListener;
	/**
	 * Listeners added through addDrawerFinishedListener; nothing shown removes them, and they are
	 * notified after the per-open listener.
	 */
	private final List<DrawerFinishedActionListener> drawerFinishedActionListeners;

	public DrawerManager(DrawerLayout drawerLayout, FrameLayout drawerViewLeft, FrameLayout drawerViewRight) {
		this.drawerLayout = drawerLayout;
		this.drawerViewLeft = drawerViewLeft;
		this.drawerViewRight = drawerViewRight;
		initDrawerListener();
		// Starts locked closed, so the drawer cannot be swiped open before a view is placed in it.
		closeDrawer();

		drawerFinishedActionListeners = new ArrayList<>();
	}

	private void initDrawerListener() {
		DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				LoggingHelper.d("state:" + newState);
			}

			@Override
			public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(@NonNull View drawerView) {
				LoggingHelper.entering();
				// Listeners are told only when the drawer at the END edge is open, so opening a
				// drawer at another edge alone fires no callback.
				if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
					if (drawerFinishedActionListener != null)
						drawerFinishedActionListener.onDrawerLayoutOpened();
					for (DrawerFinishedActionListener listener : drawerFinishedActionListeners) {
						listener.onDrawerLayoutOpened();
					}
				}
			}

			@Override
			public void onDrawerClosed(@NonNull View drawerView) {
				LoggingHelper.entering();
				// Runs only once no END drawer remains open; the reset and emptying below happen
				// only then.
				if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
					if (drawerFinishedActionListener != null)
						drawerFinishedActionListener.onDrawerLayoutClosed();
					for (DrawerFinishedActionListener listener : drawerFinishedActionListeners) {
						listener.onDrawerLayoutClosed();
					}
					// Relocks the layout and clears the open flag, then drops the shown views so a
					// later open starts with an empty container.
					closeDrawer();
					drawerViewLeft.removeAllViews();
					drawerViewRight.removeAllViews();
				}
			}
		};
		drawerLayout.addDrawerListener(drawerListener);
	}

	public boolean isDrawerLocked() {
		// True only when both containers are locked open; closeDrawer and openDrawer set other
		// modes, so the usual result is false.
		return drawerLayout.getDrawerLockMode(drawerViewLeft) == DrawerLayout.LOCK_MODE_LOCKED_OPEN
				&& drawerLayout.getDrawerLockMode(drawerViewRight) == DrawerLayout.LOCK_MODE_LOCKED_OPEN;
	}

	public boolean isDrawerOpened() {
		return isDrawerOpened;
	}

	public boolean isViewVisible(View view) {
		return isDrawerViewContains(drawerViewLeft, view) || isDrawerViewContains(drawerViewRight, view);
	}

	private boolean isDrawerViewContains(FrameLayout layout, View view) {
		// Compares only the first child, because openDrawer leaves exactly one view in a
		// container.
		View child = layout.getChildAt(0);
		return child != null && child.equals(view);
	}

	public void closeDrawer() {
		isDrawerOpened = false;
		drawerLayout.setEnabled(false);
		drawerLayout.closeDrawers();
		drawerLayout.setFocusableInTouchMode(false);
		// Locked closed so the user cannot swipe a drawer open; openDrawer unlocks it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void openLeftDrawer(View view, DrawerFinishedActionListener listener) {
		openDrawer(drawerViewLeft, view, listener);
	}

	private void openDrawer(FrameLayout layout, View view, DrawerFinishedActionListener drawerFinishedActionListener) {
		// An open request while a drawer is already open is ignored whole: content and listener
		// stay those of the first open.
		if (isDrawerOpened())
			return;
		isDrawerOpened = true;
		drawerLayout.setEnabled(true);
		LoggingHelper.entering();
		// The container is emptied before adding, so it holds a single view for isViewVisible to
		// find.
		layout.removeAllViews();
		layout.addView(view);
		this.drawerFinishedActionListener = drawerFinishedActionListener;
		// Unlocked before opening so the user can interact with and swipe away the shown drawer.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		drawerLayout.openDrawer(layout);

	}

	public void addDrawerFinishedListener(DrawerFinishedActionListener listener) {
		LoggingHelper.entering();
		drawerFinishedActionListeners.add(listener);
	}

	public interface DrawerFinishedActionListener {
		void onDrawerLayoutOpened();

		void onDrawerLayoutClosed();
	}
}
