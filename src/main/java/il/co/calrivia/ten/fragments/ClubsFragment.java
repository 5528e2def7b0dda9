/*
 * Wires two club rows to a listener and fills their texts. initViews binds every view field, and
 * initTexts and initListeners then use those fields, so both depend on initViews having run first.
 * Each translation key below is paired in initTexts with the string resource of the same name. No
 * club data is loaded here; the rows are fixed and only their taps leave the fragment.
 */
package il.co.calrivia.ten.fragments;

import android.view.View;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

/**
 * The user's clubs: the Ten club, whose program can be chosen, and the power card club. A tap on
 * a club is handed to the listener.
 */
public class ClubsFragment extends TenBaseFragment {

    private static final String MY_CLUBS_TITLE = "my_clubs_title";
    private static final String MY_CLUBS_DELEK_TEN_TITLE = "my_clubs_delek_ten_title";
    private static final String MY_CLUBS_DELEK_TEN_SUBTITLE = "my_clubs_delek_ten_subtitle";
    private static final String MY_CLUBS_POWERCARD_TITLE = "my_clubs_powercard_title";
    private static final String MY_CLUBS_POWERCARD_SUBTITLE = "my_clubs_powercard_subtitle";

    private InManageTextView tvClubsTitle;
    private View llDelekTenClub;
    private InManageTextView tvDelekTenClubTitle;
    private InManageTextView tvDelekTenClubSubtitle;
    private View llPowerCardClub;
    private InManageTextView tvPowerCardClubTitle;
    private InManageTextView tvPowerCardClubSubtitle;

    /**
     * May be null; it is read at tap time, not when the listeners are set.
     */
    private OnChooseClubListener onChooseClubListener;

    @Override
    protected int getContentResource() {
        return R.layout.fragment_clubs;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected BackgroundColor getBackgroundColor() {
        return BackgroundColor.TRANSPARENT;
    }

    /**
     * The two row containers are plain Views because only their clicks are used; the texts inside
     * them are set separately.
     */
    @Override
    protected void initViews(View rootView) {
        tvClubsTitle = rootView.findViewById(R.id.tvClubsTitle);
        llDelekTenClub = rootView.findViewById(R.id.llDelekTenClub);
        tvDelekTenClubTitle = rootView.findViewById(R.id.tvDelekTenClubTitle);
        tvDelekTenClubSubtitle = rootView.findViewById(R.id.tvDelekTenClubSubtitle);
        llPowerCardClub = rootView.findViewById(R.id.llPowerCardClub);
        tvPowerCardClubTitle = rootView.findViewById(R.id.tvPowerCardClubTitle);
        tvPowerCardClubSubtitle = rootView.findViewById(R.id.tvPowerCardClubSubtitle);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvClubsTitle.setText(translations.getTranslation(MY_CLUBS_TITLE, R.string.my_clubs_title));
        tvDelekTenClubTitle.setText(translations.getTranslation(MY_CLUBS_DELEK_TEN_TITLE, R.string.my_clubs_delek_ten_title));
        tvDelekTenClubSubtitle.setText(translations.getTranslation(MY_CLUBS_DELEK_TEN_SUBTITLE, R.string.my_clubs_delek_ten_subtitle));
        tvPowerCardClubTitle.setText(translations.getTranslation(MY_CLUBS_POWERCARD_TITLE, R.string.my_clubs_powercard_title));
        tvPowerCardClubSubtitle.setText(translations.getTranslation(MY_CLUBS_POWERCARD_SUBTITLE, R.string.my_clubs_powercard_subtitle));
    }

    @Override
    protected void initListeners() {
        // Without a listener, a tap on a club does nothing.
        llDelekTenClub.setOnClickListener(v -> {
            if (onChooseClubListener != null) onChooseClubListener.chooseDelekTenClub();
        });
        // The whole power card row is the tap target, not just its text views.
        llPowerCardClub.setOnClickListener(v -> {
            if (onChooseClubListener != null) onChooseClubListener.choosePowerCardClub();
        });
    }

    /**
     * Can be called before or after initListeners, since the click lambdas read the field when
     * tapped rather than capturing it.
     */
    public void setOnChooseClubListener(OnChooseClubListener onChooseClubListener) {
        this.onChooseClubListener = onChooseClubListener;
    }

    /**
     * One callback for each club row; neither passes any data, so the receiver decides what to
     * open.
     */
    public interface OnChooseClubListener {
        void choosePowerCardClub();

        void chooseDelekTenClub();
    }
}
