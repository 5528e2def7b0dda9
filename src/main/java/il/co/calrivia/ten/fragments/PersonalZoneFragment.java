/*
 * Builds a personal-zone screen from a TenUser passed in the arguments. It shows a vertical list
 * of feed entries, a disconnect bar placed in the host activity's bottom area and, for test users
 * only, buttons that change the cached server base URL. The user arrives through loadBundleData or
 * refreshFragmentContent, and getIFeedPersonalZoneTypes reads it when initAdapters builds the
 * PersonalZoneAdapter. The bottom bar is inflated in onAttach and removed in onDetach; initViews
 * and initListeners depend on it already existing. Listeners given to the public setters reach the
 * adapter only if they are set before initAdapters runs.
 */
package il.co.calrivia.ten.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.activities.MainActivity;
import il.co.calrivia.ten.adapters.PersonalZoneAdapter;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.data.FeedPersonalZoneAccumulate;
import il.co.calrivia.ten.data.FeedPersonalZoneElevation;
import il.co.calrivia.ten.data.FeedPersonalZoneMenuItem;
import il.co.calrivia.ten.data.FeedPersonalZonePowerCard;
import il.co.calrivia.ten.data.FeedPersonalZoneTenCard;
import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;
import il.co.calrivia.ten.server_response_data.TenUser;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageButton;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalZoneFragment extends TenBaseFragment {

    /**
     * Key under which callers put a Serializable TenUser; both loadBundleData and
     * refreshFragmentContent read it.
     */
    public static final String KEY_TEN_USER = "ten_user";
    private static final String KEY_DISCONNECT = "disconnect";
    private static final String LABEL_PROGRAM = "personal_zone_program";

    private RecyclerView rvPersonalZone;
    private InManageTextView vBottomDisconnect;
    private OnItemSelectedListener onDeeplinkClickListener;
    private RelativeLayout rlBottomDisconnect;
    /**
     * Drives every list entry; getIFeedPersonalZoneTypes reads it directly, so it is expected to
     * be set before initAdapters runs.
     */
    private TenUser tenUser;
    private PersonalZoneAdapter.OnPayInStoreListener onPayInStoreListener;
    private PersonalZoneAdapter.OnCardStripListener onCardStripListener;
    private LinearLayout llEnvButtons;
    private InManageButton btnLiveEnv;
    private InManageButton btnDevEnv;
    private InManageButton btnStageEnv;

    @Override
    protected void loadBundleData(Bundle bundle) {
        // The field is replaced only when the key is present, so a bundle without it keeps the
        // previous user.
        if (bundle.containsKey(KEY_TEN_USER)) {
            tenUser = (TenUser) bundle.getSerializable(KEY_TEN_USER);
        }
    }


    @Override
    public void refreshFragmentContent(Bundle bundle) {
        super.refreshFragmentContent(bundle);

        // A null bundle or a bundle without the key leaves the current user unchanged; nothing
        // here rebuilds the adapter.
        if (bundle != null)
            if (bundle.containsKey(KEY_TEN_USER)) {
                tenUser = (TenUser) bundle.getSerializable(KEY_TEN_USER);
            }
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }


    @Override
    protected void initViews(View view) {
        rvPersonalZone = view.findViewById(R.id.rvPersonalZone);
        // Looked up inside the bar that onAttach added to the activity, not inside the fragment's
        // own view, because the disconnect label lives there.
        vBottomDisconnect = rlBottomDisconnect.findViewById(R.id.vBottomDisconnect);

        btnLiveEnv = view.findViewById(R.id.btnLiveEnv);
        btnDevEnv = view.findViewById(R.id.btnDevEnv);
        btnStageEnv = view.findViewById(R.id.btnStageEnv);
        llEnvButtons = view.findViewById(R.id.llEnvButtons);
        // The flag comes from the logged-in account in the user account manager, not from tenUser;
        // GONE keeps the hidden buttons from taking layout space.
        final boolean isTestUser = app().getUserAccountManager().getUser().isTestUser();
        llEnvButtons.setVisibility(isTestUser ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initTexts(Translations translations) {
        vBottomDisconnect.setText(translations.getTranslation(KEY_DISCONNECT, R.string.disconnect));
    }

    @Override
    protected MainActivity activity() {
        // Narrowed to MainActivity so setBottomView and removeBottomView can be called; a
        // different host activity would make this cast throw.
        return (MainActivity) super.activity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Bar height in pixels, computed by ScreenUtils from 54 dp so it scales with screen
        // density.
        final int bottomButtonHeight = ScreenUtils.convertDpToPixel(activity(), 54);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomButtonHeight);
        // The returned view is kept because onAttach runs before the view is built, so initViews
        // and initListeners can reach the bar.
        rlBottomDisconnect = (RelativeLayout) activity().setBottomView(R.layout.view_logout, layoutParams);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the bar so it does not stay in the activity after this fragment leaves.
        activity().removeBottomView();
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // The entry list is built once here; a later change to tenUser appears only when
        // initAdapters runs again.
        final PersonalZoneAdapter personalZoneAdapter = new PersonalZoneAdapter(app(), getIFeedPersonalZoneTypes());
        personalZoneAdapter.setOnDeeplinkClickListener(onDeeplinkClickListener);
        personalZoneAdapter.setOnCardStripListener(onCardStripListener);
        personalZoneAdapter.setOnPayInStoreListener(onPayInStoreListener);
        rvPersonalZone.setLayoutManager(new LinearLayoutManager(app()));
        // RecyclerView adds up the offsets of every decoration it holds, so adding this one on
        // each pass would widen the gap; it is added only while isViewInflated() is true.
        if (isViewInflated()) {
            rvPersonalZone.addItemDecoration(new VerticalSpaceItemDecoration(15));
        }
        rvPersonalZone.setAdapter(personalZoneAdapter);
    }

    /**
     * Order is fixed: menu items, then elevation, then the optional accumulate, program card and
     * power card entries. For example, a club member with no collected amount and no active power
     * card gets three entries: menu, elevation and program card.
     */
    private List<IFeedPersonalZoneType> getIFeedPersonalZoneTypes() {
        final Translations translations = app().getAppManager().getTranslations();
        final List<IFeedPersonalZoneType> iFeedPersonalZoneTypes = new ArrayList<>();

        iFeedPersonalZoneTypes.add(new FeedPersonalZoneMenuItem(tenUser.getPersonalZoneItems()));

        iFeedPersonalZoneTypes.add(new FeedPersonalZoneElevation());

        // Skipped when the collected amount is null or an empty string.
        if (tenUser.getCustomerProgramUser().getTotalCollectMoney() != null && !tenUser.getCustomerProgramUser().getTotalCollectMoney().isEmpty()) {
            iFeedPersonalZoneTypes.add(new FeedPersonalZoneAccumulate(tenUser.getCustomerProgramUser().getTotalCollectMoney()));
        }

        if (tenUser.getClubMember()) {
            // The program list is indexed by program ID minus one, so ID 3 reads index 2; an ID of
            // 0, or one above the list size, throws IndexOutOfBoundsException.
            final String programName = app().getGeneralDeclaration().getCustomerProgramItemList().get(app().getUserAccountManager().getUser().getCustomerProgramID() - 1)
                    .getName();
            // The ID is turned into a string by concatenating it with an empty string.
            iFeedPersonalZoneTypes.add(new FeedPersonalZoneTenCard(app().getUserAccountManager().getUser().getCustomerProgramID() + "",
                    translations.getTranslationWithReplace(LABEL_PROGRAM, R.string.personal_zone_program, programName)));
        }

        // Both conditions must hold: a card that exists but is not activated adds no entry.
        if (tenUser.getPowercard().isHasCard() && tenUser.getPowercard().getActivatedPowercard()) {
            iFeedPersonalZoneTypes.add(new FeedPersonalZonePowerCard(tenUser.getPowercard().getBudget()));
        }

        return iFeedPersonalZoneTypes;
    }

    @Override
    protected void initListeners() {
        // Logout is left to the host; with no listener set, the tap does nothing.
        rlBottomDisconnect.setOnClickListener(view -> {
            if (onDeeplinkClickListener != null) onDeeplinkClickListener.onLogoutSelected();
        });

        // Each button only stores a fixed base URL in the startup manager's cache; nothing on this
        // screen reloads or reconnects.
        btnLiveEnv.setOnClickListener(v ->
                app().getStartUpManager().setCachedBaseUrl("https://prod.example"));

        btnDevEnv.setOnClickListener(v ->
                app().getStartUpManager().setCachedBaseUrl("https://dev.example"));

        btnStageEnv.setOnClickListener(v ->
                app().getStartUpManager().setCachedBaseUrl("https://stage.example"));
    }

    /**
     * Used in two places: handed to the adapter in initAdapters, and read at click time by the
     * disconnect bar.
     */
    public void setOnDeeplinkClickListener(OnItemSelectedListener onDeeplinkClickListener) {
        this.onDeeplinkClickListener = onDeeplinkClickListener;
    }

    /**
     * Host callbacks: deep links chosen in the list, and logout from the bottom bar.
     */
    public interface OnItemSelectedListener {
        void onDeepLinkSelected(String deepLink);

        void onLogoutSelected();
    }

    @Override
    protected TenBaseFragment.BackgroundColor getBackgroundColor() {
        return TenBaseFragment.BackgroundColor.TRANSPARENT;
    }

    @Override
    protected TenBaseFragment.BottomButton getBottomButton() {
        return TenBaseFragment.BottomButton.DISCONNECT;
    }

    public void setOnPayInStoreListener(PersonalZoneAdapter.OnPayInStoreListener onPayInStoreListener) {
        this.onPayInStoreListener = onPayInStoreListener;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_personal_zone;
    }

    public void setOnCardStripListener(PersonalZoneAdapter.OnCardStripListener onCardStripListener) {
        this.onCardStripListener = onCardStripListener;
    }


    /**
     * Adds the given space below every item, including the last one, and leaves the other sides at
     * zero.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The value is raw pixels, not dp, so the 15 passed in gives 15 px on any screen
            // density.
            outRect.bottom = verticalSpaceHeight;
        }
    }
}
