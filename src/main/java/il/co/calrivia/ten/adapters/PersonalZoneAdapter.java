/*
 * Shows the personal zone feed as a mixed list of rows. Each item's PersonalZoneTypeEnum ordinal
 * becomes its view type, and onCreateViewHolder maps that ordinal back to one of four holder
 * classes: a menu grid, an accumulation balance, a card strip or an elevation row. TEN_CARD and
 * POWER_CARD share CardViewHolder. Three listeners are stored through setters. The card and pay
 * listeners are read only at tap time, while the deeplink listener is handed to a nested
 * PersonalZoneMenuItemsAdapter each time the menu row is bound. Translations are looked up once
 * when the adapter is built and are shared by every holder.
 */
package il.co.calrivia.ten.adapters;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.FeedPersonalZoneAccumulate;
import il.co.calrivia.ten.data.FeedPersonalZoneElevation;
import il.co.calrivia.ten.data.FeedPersonalZoneMenuItem;
import il.co.calrivia.ten.data.FeedPersonalZonePowerCard;
import il.co.calrivia.ten.data.FeedPersonalZoneTenCard;
import il.co.calrivia.ten.data.ToolTipsItem;
import il.co.calrivia.ten.fragments.PersonalZoneFragment;
import il.co.calrivia.ten.interfaces.IFeedPersonalZoneType;
import il.co.calrivia.ten.utils.TextUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class PersonalZoneAdapter extends BaseRecyclerAdapter<IFeedPersonalZoneType> {

    /**
     * Column count for the nested menu grid. With 3 columns, seven menu items fill two full rows
     * and one item in a third row.
     */
    private static final int NUM_OF_COLUMNS = 3;
    private OnCardStripListener onCardStripListener;
    private OnPayInStoreListener onPayInStoreListener;
    private PersonalZoneFragment.OnItemSelectedListener onDeeplinkClickListener;
    /**
     * Resolved from the global application when the adapter is constructed, not from the app
     * passed to the constructor. All inner holders use this one instance.
     */
    private final Translations translations =BaseApplication. getApp().getAppManager().getTranslations();




    public PersonalZoneAdapter(BaseApplication app, List<IFeedPersonalZoneType> data) {
        // Five layouts are listed in the same order as the five cases in onCreateViewHolder: menu,
        // accumulation, card, card, elevation. The card layout appears twice because TEN_CARD and
        // POWER_CARD use the same holder.
        super(app, data, R.layout.row_personal_zone_recycler_menu_items, R.layout.row_my_accumulation, R.layout.row_personal_zone_card, R.layout.row_personal_zone_card , R.layout.row_elevate);
    }

    /**
     * Narrowing the return type lets the holders call TenApplication-specific methods, such as
     * getTenDialogManager, without casting at each call.
     */
    @Override
    protected TenApplication app() {
        return (TenApplication) super.app();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, View itemView, int viewType) {
        // viewType must be an ordinal produced by getItemViewType. values()[viewType] turns it
        // back into the enum constant, and a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        IFeedPersonalZoneType.PersonalZoneTypeEnum personalZoneType = IFeedPersonalZoneType.PersonalZoneTypeEnum.values()[viewType];
        switch (personalZoneType){
            case MENU_ITEM:
                return new MenuItemViewHolder(itemView);
            case ACCUMULATION:
                return new AccumulateViewHolder(itemView);
            case TEN_CARD:
                return new CardViewHolder(itemView);
            case POWER_CARD:
                return new CardViewHolder(itemView);
            case ELEVATION:
                return new ElevationViewHolder(itemView);
        }
        // Reached only for an enum constant that has no case in the switch above.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal, so it depends on the enum's declaration order.
        // onCreateViewHolder reverses this through values(), so both methods stay consistent as
        // long as they use the same enum.
        return getData().get(position).getPersonalZoneType().ordinal();
    }

    public void setOnCardStripListener(OnCardStripListener listener){
        onCardStripListener = listener;
    }

    public void setOnPayInStoreListener(OnPayInStoreListener listener){
        onPayInStoreListener = listener;
    }

    public void setOnDeeplinkClickListener(PersonalZoneFragment.OnItemSelectedListener onDeeplinkClickListener) {
        this.onDeeplinkClickListener = onDeeplinkClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

    }

    private class MenuItemViewHolder extends BaseRecyclerAdapter<IFeedPersonalZoneType>.RecyclerViewHolder<FeedPersonalZoneMenuItem>{
        private RecyclerView rvPersonalZoneMenuItems;

        private MenuItemViewHolder(View itemView) {
            super(itemView);
            rvPersonalZoneMenuItems = itemView.findViewById(R.id.rvPersonalZoneMenuItems);
        }

        @Override
        public void updateRowData(FeedPersonalZoneMenuItem item, int position, List<Object> listPayloads) {
            // A new nested adapter and grid layout manager are created on every bind. The deeplink
            // listener is copied in as it is at bind time, so a listener set later reaches an
            // already bound menu row only after that row is bound again.
            PersonalZoneMenuItemsAdapter personalZoneMenuItemsAdapter = new PersonalZoneMenuItemsAdapter(app(), item.getPersonalZoneItem());
            personalZoneMenuItemsAdapter.setOnDeeplinkClickListener(onDeeplinkClickListener);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(app(), NUM_OF_COLUMNS);
            rvPersonalZoneMenuItems.setLayoutManager(gridLayoutManager);
            rvPersonalZoneMenuItems.setAdapter(personalZoneMenuItemsAdapter);
        }


    }

    private class AccumulateViewHolder extends BaseRecyclerAdapter<IFeedPersonalZoneType>.RecyclerViewHolder<FeedPersonalZoneAccumulate>{

        private InManageTextView tvMyAccumulationTitle, tvMyAccumulationBalance, tvMyAccumulationCurrency , vMyAccumulationExplanation;
        private SubmitButtonBlueView vMyAccumulationPayBtn;
        private static final String MY_ACCUMULATION_TITLE =  "my_accumulation_title";
        private static final String MY_ACCUMULATION_EXPLAIN =  "my_accumulation_explain";
        private static final String MY_ACCUMULATION_PAY =  "my_accumulation_pay";


        public AccumulateViewHolder(View itemView) {
            super(itemView);
            tvMyAccumulationTitle = itemView.findViewById(R.id.tvMyAccumulationTitle);
            tvMyAccumulationBalance = itemView.findViewById(R.id.tvMyAccumulationBalance);
            tvMyAccumulationCurrency = itemView.findViewById(R.id.tvMyAccumulationCurrency);
            vMyAccumulationExplanation= itemView.findViewById(R.id.vMyAccumulationExplanation);
            vMyAccumulationPayBtn= itemView.findViewById(R.id.vMyAccumulationPayBtn);

        }

        @Override
        public void updateRowData(FeedPersonalZoneAccumulate item, int position, List<Object> listPayloads) {
            // The title and the pay label use the shared translations by key. The currency symbol
            // uses a plain string resource instead.
            tvMyAccumulationTitle.setText(translations.getTranslation(MY_ACCUMULATION_TITLE,R.string.my_accumulation_title));
            tvMyAccumulationBalance.setText(item.getBalance());
            tvMyAccumulationCurrency.setText(R.string.nis);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }
            };
            // LinkMovementMethod is what delivers taps to ClickableSpans inside the text. Without
            // it, the underlined explanation would show but would not respond to taps.
            vMyAccumulationExplanation.setMovementMethod(LinkMovementMethod.getInstance());
            vMyAccumulationExplanation.setClickable(true);
            vMyAccumulationExplanation.setText(TextUtils.
                    getTenTextStyleWithUnderline(app(),MY_ACCUMULATION_EXPLAIN,R.string.my_accumulation_explain, clickableSpan), TextView.BufferType.SPANNABLE);

            vMyAccumulationPayBtn.setTitle(translations.getTranslation(MY_ACCUMULATION_PAY,R.string.my_accumulation_pay));
            vMyAccumulationPayBtn.setTypeFace(3);
            vMyAccumulationPayBtn.setTextSize(R.dimen.accumulation_btn_text_size);

            // This span opens the HOW_IT_WORKS tooltip dialog through the TenApplication dialog
            // manager. Because this call sets the text last, it decides what is displayed and how
            // the explanation responds to taps.
            vMyAccumulationExplanation.setText(TextUtils.
                    getTenTextStyleWithUnderline(app(),MY_ACCUMULATION_EXPLAIN,R.string.my_accumulation_explain,
                            new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            ToolTipsItem toolTipsItem = new ToolTipsItem(ToolTipsItem.ToolTipItemType.HOW_IT_WORKS,app().getAppManager().getTranslations());
                            app().getTenDialogManager().showToolTipImageDialog(toolTipsItem);
                        }
                    }), TextView.BufferType.SPANNABLE);

            // The pay listener is read at click time, so a tap does nothing while no listener has
            // been set.
            vMyAccumulationPayBtn.setOnClickListener(v -> {
                if(onPayInStoreListener == null) return;

                onPayInStoreListener.onPayInStoreClick();
            });
        }
    }

    private class CardViewHolder extends BaseRecyclerAdapter<IFeedPersonalZoneType>.RecyclerViewHolder<IFeedPersonalZoneType>{

        private View vStrip;
        private ImageView ivCardImage, ivCardImage2;
        private InManageTextView tvCardTitle;
        private LinearLayout llContainer;
        private CardView cvCard;
        private static final String ROW_POWERCARD_TITLE =  "row_powercard_title";

        public CardViewHolder(View itemView) {
            super(itemView);
            vStrip = itemView.findViewById(R.id.vStrip);
            ivCardImage = itemView.findViewById(R.id.ivCardImage);
            ivCardImage2 = itemView.findViewById(R.id.ivCardImage2);
            tvCardTitle = itemView.findViewById(R.id.tvCardTitle);
            llContainer = itemView.findViewById(R.id.llContainer);
            cvCard = itemView.findViewById(R.id.cvCard);
        }

        @Override
        public void updateRowData(IFeedPersonalZoneType item, int position, List<Object> listPayloads) {

            // Business clients get the whole card hidden. Every other user sees a card whose strip
            // colour, images and title depend on the item's type.
            if (!app().getUserAccountManager().getUser().isBusinessClient()){

                cvCard.setVisibility(View.VISIBLE);
              // TEN_CARD: purple strip, both images set from drawables, and the title taken
              // directly from the item.
              if(item.getPersonalZoneType()==IFeedPersonalZoneType.PersonalZoneTypeEnum.TEN_CARD) {
                  FeedPersonalZoneTenCard cardItem = (FeedPersonalZoneTenCard) item;

                  vStrip.setBackgroundColor(app().getResources().getColor(R.color.purple_stripe));
                  tvCardTitle.setText(cardItem.getTitle());
                  ivCardImage.setImageDrawable(app().getResources().getDrawable(R.drawable.ten_card_vip));
                  ivCardImage2.setImageDrawable(app().getResources().getDrawable(R.drawable.ic_ten_vip_logo));



              } else if(item.getPersonalZoneType()==IFeedPersonalZoneType.PersonalZoneTypeEnum.POWER_CARD) {
                  // POWER_CARD: orange strip, second image hidden, and the title built by
                  // substituting the card balance into the translated ROW_POWERCARD_TITLE text.
                  FeedPersonalZonePowerCard cardItem = (FeedPersonalZonePowerCard) item;
                  vStrip.setBackgroundColor(app().getResources().getColor(R.color.orange_stripe));
                  ivCardImage2.setVisibility(View.GONE);
                  ivCardImage.setImageDrawable(app().getResources().getDrawable(R.drawable.powercard));
                  tvCardTitle.setText(translations.getTranslationWithReplace(ROW_POWERCARD_TITLE,R.string.my_powercard_title,cardItem.getBalance()));
              }

                // The item type is checked when the click happens. TEN_CARD calls onTenCardClick,
                // and any other type bound here calls onPowerCardClick. Nothing is called while no
                // listener has been set.
                llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCardStripListener != null) {
                            if (item.getPersonalZoneType() == IFeedPersonalZoneType.PersonalZoneTypeEnum.TEN_CARD) {
                                onCardStripListener.onTenCardClick();
                            } else {
                                onCardStripListener.onPowerCardClick();
                            }
                        }
                    }
                });

            }else {
                // No click listener is attached in this branch, so a hidden card only keeps
                // whatever listener an earlier binding of this holder left behind.
                cvCard.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Binds no data. The row shows its layout as it is inflated.
     */
    private class ElevationViewHolder extends BaseRecyclerAdapter<IFeedPersonalZoneType>.RecyclerViewHolder<FeedPersonalZoneElevation>{

        public ElevationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void updateRowData(FeedPersonalZoneElevation item, int position, List<Object> listPayloads) {

        }
    }

    /**
     * Implemented by the screen that hosts the list, which receives taps on the card strip. Which
     * method is called depends on the row's card type.
     */
    public interface OnCardStripListener{
        void onTenCardClick();
        void onPowerCardClick();
    }

    /**
     * Receives taps on the accumulation row's pay button.
     */
    public interface OnPayInStoreListener{
        void onPayInStoreClick();
    }
}
