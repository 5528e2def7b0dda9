/*
 * A linear layout with a title, a close button and a vertical list, meant to sit inside a bottom
 * sheet whose behavior is passed to initView. initView ties the list to the sheet: any touch,
 * fling or scroll-state change on the list expands the sheet, and the close button collapses it
 * from expanded. Reaching the collapsed state calls the optional OnStateCollapsedListener.
 * setAdapter and setTitle work on their own, but none of the sheet coupling exists until initView
 * is called.
 */
package il.co.calrivia.ten.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.ten.R;

public class BottomSheetPeekingView extends LinearLayout {
    private RecyclerView rvBottomSheet;
    private ImageView btnClose;
    private OnStateCollapsedListener onStateChangeListener;
    private TextView tvTitle;

    public BottomSheetPeekingView(Context context) {
        super(context);
        // All three constructors inflate the same layout and skip the view lookups in the layout
        // editor, so the other methods need a running app.
        inflate(getContext(), R.layout.view_bottom_navigator, this);
        if (!isInEditMode()) {
            initViewReference();
        }
    }

    public BottomSheetPeekingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_bottom_navigator, this);
        if (!isInEditMode()) {
            initViewReference();
        }
    }

    public BottomSheetPeekingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_bottom_navigator, this);
        if (!isInEditMode()) {
            initViewReference();
        }
    }

    private void initViewReference() {
        tvTitle = findViewById(R.id.tvTitle);
        btnClose = findViewById(R.id.ivCloseBtn);
        rvBottomSheet = findViewById(R.id.rvBottomSheet);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        rvBottomSheet.setAdapter(adapter);
        // Each call installs a new LinearLayoutManager along with the adapter.
        rvBottomSheet.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void initView(BottomSheetBehavior<View> bsBehavior) {
        btnClose.setOnClickListener(view -> {
            // Acts only when the sheet is fully expanded; in any other state the close tap is
            // ignored.
            if (bsBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bsBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        rvBottomSheet.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll-state change, including the return to idle, asks for the expanded
                // state.
                bsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        rvBottomSheet.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                bsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Returning false leaves the fling to the list's normal handling after the sheet
                // is asked to expand.
                return false;
            }
        });
        rvBottomSheet.setOnTouchListener((v, event) -> {
            bsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Returning false lets the list still process each touch event, while every event also
            // asks the sheet to expand.
            return false;
        });
        rvBottomSheet.setOnDragListener((v, event) -> false);
        // The sheet cannot be hidden and starts collapsed, so collapsed is its lowest state.
        bsBehavior.setHideable(false);
        bsBehavior.setSkipCollapsed(true);
        bsBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // setBottomSheetCallback replaces any earlier callback on this behavior. The listener
        // field is read on each state change, so setOnStateChangeListener works before or after
        // initView.
        bsBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && onStateChangeListener != null) {
                   onStateChangeListener.onStateCollapsed();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnStateChangeListener(OnStateCollapsedListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateCollapsedListener {
        void onStateCollapsed();
    }
}
