/*
 * Shows a paged onboarding carousel built from a list of items passed in the intent extras. It
 * adds dot indicators and a title/content pair whose positions depend on each item's type. Page
 * selection drives both the dots and the texts, and the first page is drawn by a posted call after
 * the pager is laid out. Each exit through the register button or back, as well as a missing or
 * empty list, sets RESULT_OK with an empty intent and finishes.
 */
package il.co.calrivia.ten.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import il.co.calrivia.analytics.AnalyticsManager;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.TenApplication;
import il.co.calrivia.ten.adapters.OnboardingAdapter;
import il.co.calrivia.ten.interfaces.IFeedOnboardingType;
import il.co.calrivia.ten.server_response_data.OnboardingItem;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class OnboardingActivity extends TenBaseFragmentActivity {

    public static final String KEY_ONBOARDING_ITEMS = "onbarding_list";
    public static final String KEY_ONBOARDING_REGISTER = "onboarding_register";
    public static final String KEY_ONBOARDING_SKIP = "onboarding_skip";

    private List<OnboardingItem> onboardingItemsList;

    private InManageTextView tvTopText, tvBottomText, tvRegisterbtn;

    private ViewPager viewPagerImage;
    private LinearLayout llDots;

    @Override
    public String getActivitySimpleName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public TenApplication app() {
        return (TenApplication) super.app();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle localBundle = getIntent().getExtras();
        // The extra is cast unchecked to a list of OnboardingItem.
        if (localBundle != null && localBundle.containsKey(KEY_ONBOARDING_ITEMS))
            onboardingItemsList = (List<OnboardingItem>) localBundle.getSerializable(KEY_ONBOARDING_ITEMS);

        // A missing or empty list ends the activity at once with RESULT_OK.
        if (onboardingItemsList == null || onboardingItemsList.isEmpty())
            resultClick(Activity.RESULT_OK);

        initView();
        initAdapters();
    }

    @Override
    protected int getContentResourceId() {
        return R.layout.onboarding_activity;
    }

    @Override
    protected void initDrawerLayout() {

    }

    private void initView() {

        Translations translations = TenApplication.getApp().getAppManager().getTranslations();
        tvTopText = findViewById(R.id.tvTopText);
        tvBottomText = findViewById(R.id.tvBottomText);
        tvRegisterbtn = findViewById(R.id.tvRegisterbtn);
        llDots = findViewById(R.id.llDots);
        viewPagerImage = findViewById(R.id.viewPagerImage);

        // The register label comes from translations, with the onboarding_register string resource
        // as the fallback.
        tvRegisterbtn.setText(translations.getTranslation(KEY_ONBOARDING_REGISTER, R.string.onboarding_register));
    }

    private void initAdapters() {
        viewPagerImage.setAdapter(new OnboardingAdapter(app(), onboardingItemsList));
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the dots for the selected page and shows that item's texts.
                addImageView(position, onboardingItemsList.size());
                setTitles(onboardingItemsList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPagerImage.addOnPageChangeListener(pageChangeListener);
        // A listener added to ViewPager is not called for the page already shown, so the first
        // page is rendered by this posted call.
        viewPagerImage.post(() -> pageChangeListener.onPageSelected(viewPagerImage.getCurrentItem()));
        tvRegisterbtn.setOnClickListener(v -> {
            // Finishing does not stop this handler, so the analytics event is still logged to all
            // four trackers.
            resultClick(Activity.RESULT_OK);
            app().getAnalyticsManager().logEvent("first_page_sign_in",
                    AnalyticsManager.EventTypeEnum.FIREBASE, AnalyticsManager.EventTypeEnum.APPS_FLYER,
                    AnalyticsManager.EventTypeEnum.PUSHWOOSH, AnalyticsManager.EventTypeEnum.FACEBOOK);
        });
    }

    private void setTitles(OnboardingItem item) {
        // The title is always 18sp and the content 14sp. TOP items put the title in the top view;
        // any other type puts it in the bottom view.
        if (item.getCellType() == IFeedOnboardingType.OnboardingTypeEnum.TOP) {
            tvTopText.setTextSize(18);
            tvBottomText.setTextSize(14);
            tvTopText.setText(item.getTitle());
            tvBottomText.setText(item.getContent());
        } else {
            tvBottomText.setTextSize(18);
            tvTopText.setTextSize(14);
            tvTopText.setText(item.getContent());
            tvBottomText.setText(item.getTitle());
        }
    }


    private void addImageView(int position, int size) {
        // The dots are rebuilt from scratch for each page, and a list of one or no items shows
        // none. For size 3 at position 1 the dots read off, on, off, and each has 7dp start and
        // end margins.
        llDots.removeAllViews();
        if (size > 1) {
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childParams.setMarginEnd(ScreenUtils.convertDpToPixel(app(), 7F));
            childParams.setMarginStart(ScreenUtils.convertDpToPixel(app(), 7F));
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(app());
                if (i == position)
                    imageView.setImageResource(R.drawable.ic_gallery_circle_on);
                else
                    imageView.setImageResource(R.drawable.ic_gallery_circle_off);
                imageView.setLayoutParams(childParams);
                llDots.addView(imageView);
            }
        }
    }


    @Override
    public boolean isFragmentSupported() {
        return false;
    }

    private void resultClick(int resultCode) {
        // The result carries an empty intent, so the caller gets only the result code.
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is treated like the register button and returns RESULT_OK.
        resultClick(Activity.RESULT_OK);
    }

}
