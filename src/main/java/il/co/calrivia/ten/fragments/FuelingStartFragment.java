/*
 * Shows the start-of-fueling screen. initViews binds the views and starts a car animation from a
 * raw resource, looping it once the video is prepared. initTexts puts fixed texts on the title,
 * subtitle, timer, cancel label and button. The button's action is forwarded to an
 * OnCallFuelerListener set by the host; with none set, pressing it does nothing.
 */
package il.co.calrivia.ten.fragments;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.ten.R;
import il.co.calrivia.ten.custom_views.ActionBarView;
import il.co.calrivia.ten.custom_views.SubmitButtonBlueView;
import il.co.calrivia.ten.data.Margins;
import il.co.calrivia.utils.Translations;
import il.co.calrivia.widgets.InManageTextView;

public class FuelingStartFragment extends TenBaseFragment {

    public static final String KEY_IS_SELF_SERVICE = "self_service";
    private InManageTextView tvFuelingStartTitle,
            tvFuelingStartCancel,
            tvFuelingStartSubtitle,
            tvFuelingStartExpireTimer,
            tvFuelingStartAdditionalTitle,
            tvFuelingStartSumTitle,
            tvFuelingStartSumSubtitle,
            tvFuelingStartLiterTitle,
            tvFuelingStartLiterSubtitle;
    private RecyclerView rvFuelingStartAdditionalItems;
    private SubmitButtonBlueView btnFuelingStart;
    private VideoView vCarAnimation;
    /**
     * Set through setOnCallFuelerListener and may be null, so the button callback checks it before
     * calling.
     */
    private OnCallFuelerListener onCallFuelerListener;
    boolean isSelfService = false;
    @Override
    protected int getContentResource() {
        return R.layout.fragment_fueling_start;
    }

    @Override
    protected ActionBarView.ActionBarType getActionBarMode() {
        return ActionBarView.ActionBarType.BACK_BTN;
    }

    @Override
    protected void initViews(View v) {
        tvFuelingStartTitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartTitle);
        tvFuelingStartCancel = (InManageTextView) v.findViewById(R.id.tvFuelingStartCancel);
        tvFuelingStartSubtitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartSubtitle);
        tvFuelingStartExpireTimer = (InManageTextView) v.findViewById(R.id.tvFuelingStartExpireTimer);
        tvFuelingStartAdditionalTitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartAdditionalTitle);
        vCarAnimation = (VideoView) v.findViewById(R.id.vCarAnimation);
        tvFuelingStartSumTitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartSumTitle);
        tvFuelingStartSumSubtitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartSumSubtitle);
        tvFuelingStartLiterTitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartLiterTitle);
        tvFuelingStartLiterSubtitle = (InManageTextView) v.findViewById(R.id.tvFuelingStartLiterSubtitle);
        rvFuelingStartAdditionalItems = (RecyclerView) v.findViewById(R.id.rvFuelingStartAdditionalItems);
        btnFuelingStart = (SubmitButtonBlueView) v.findViewById(R.id.btnFuelingStart);

        // Registered before playCarVideo sets the URI, so the callback is in place when
        // preparation finishes. Playback starts only inside this callback, with looping turned on
        // first.
        vCarAnimation.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            vCarAnimation.start();
        });
        playCarVideo(vCarAnimation);
    }

    @Override
    protected void initTexts(Translations translations) {
        tvFuelingStartTitle.setText("התחל בתדלוק");
        tvFuelingStartSubtitle.setText(":המשאבה פתוחה ותיסגר אוטומטית בעוד");
        tvFuelingStartExpireTimer.setText("01:59");
        tvFuelingStartAdditionalTitle.setText("?רוצה לקבל גם");
        tvFuelingStartCancel.setText("בטל", TextView.BufferType.SPANNABLE);
        // The button gets its label and click action in one call. The action only calls the fueler
        // listener.
        btnFuelingStart.initButtonTextAndListener("כן, קרא למתדלק", true, () -> {
            if (onCallFuelerListener!=null)
                onCallFuelerListener.callFueler();
        });
    }

    @Override
    protected void initListeners() {

    }


    private void playCarVideo(VideoView vCarAnimation) {
        // Builds an android.resource URI from the app's package name and the raw resource id, so
        // the video plays from the APK.
        vCarAnimation.setVideoURI(Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.wash_animation_test));
    }

    public void setOnCallFuelerListener(OnCallFuelerListener listener) {
        this.onCallFuelerListener = listener;
    }

    public interface OnCallFuelerListener{
        void callFueler();
    }

    @Override
    protected Margins getMargins(){
        // Only the bottom margin is set; the other sides keep whatever a new Margins holds.
        Margins margins = new Margins();
        margins.setBottom(1);
        return margins;
    }

}
