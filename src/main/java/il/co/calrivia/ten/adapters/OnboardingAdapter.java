package il.co.calrivia.ten.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.ten.server_response_data.OnboardingItem;
import il.co.calrivia.utils.images_fetcher.ImageUtils;

import java.util.List;

/**
 * Onboarding pages, one image for each item. The item's title and content are shown by the
 * activity around the pager, not on the page.
 */
public class OnboardingAdapter extends PagerAdapter {

    private final BaseApplication app;
    private final List<OnboardingItem> onboardingItems;

    public OnboardingAdapter(BaseApplication app, List<OnboardingItem> onboardingItems) {
        this.app = app;
        this.onboardingItems = onboardingItems;
    }

    @Override
    public int getCount() {
        // The activity builds the adapter even when it got no items and is already finishing.
        return onboardingItems == null ? 0 : onboardingItems.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView ivOnboarding = new ImageView(app);
        ivOnboarding.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtils.loadImage(onboardingItems.get(position).getImage(), ivOnboarding);
        container.addView(ivOnboarding, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ivOnboarding;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
