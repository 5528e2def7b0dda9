/*
 * Shows a list of banners one at a time, and each close tap or the end of a countdown moves on to
 * the next banner. Every constructor runs initView, which binds the child views and sets the
 * translated titles, so the view is ready before showBanners is called. showBanners resets a
 * shared index and installs the close handler. showBanner draws one banner and, for countdown
 * banners, starts a CountDownTimer whose ticks fill the hour and minute digit cells. The close
 * handler cancels the timer before the next banner replaces it, and onCloseListener is told when
 * no banners remain.
 */
package il.co.calrivia.ten.custom_views

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import il.co.calrivia.managers.TimeManager
import il.co.calrivia.ten.R
import il.co.calrivia.ten.TenApplication
import il.co.calrivia.ten.server_response_data.Banner
import il.co.calrivia.utils.Translations
import il.co.calrivia.utils.images_fetcher.ImageUtils
import il.co.calrivia.widgets.InManageTextView

class BannerView : RelativeLayout {
    private lateinit var ivBanner: ImageView

    private lateinit var ivClose: ImageView

    private lateinit var rlCountdown: RelativeLayout

    private lateinit var tvCountdownCellHours1: InManageTextView
    private lateinit var tvCountdownCellHours2: InManageTextView
    private lateinit var tvCountdownCellMinutes1: InManageTextView
    private lateinit var tvCountdownCellMinutes2: InManageTextView

    private lateinit var tvHoursTitle: InManageTextView
    private lateinit var tvMinutesTitle: InManageTextView

    /**
     * Holds the timer of the banner on screen; the close handler cancels it before another banner
     * can start a new one.
     */
    private var countDownTimer: CountDownTimer? = null

    private var indexOfBannerToShow = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.banner_view, this)

        ivBanner = findViewById(R.id.ivBanner)

        ivClose = findViewById(R.id.ivClose)

        rlCountdown = findViewById(R.id.rlCountdown)

        tvCountdownCellHours1 = findViewById(R.id.tvCountdownCellHours1)
        tvCountdownCellHours2 = findViewById(R.id.tvCountdownCellHours2)
        tvCountdownCellMinutes1 = findViewById(R.id.tvCountdownCellMinutes1)
        tvCountdownCellMinutes2 = findViewById(R.id.tvCountdownCellMinutes2)

        tvHoursTitle = findViewById(R.id.tvHoursTitle)
        tvMinutesTitle = findViewById(R.id.tvMinutesTitle)

        val translations = TenApplication.getApp().appManager.getTranslations()

        initTexts(translations)
    }

    private fun initTexts(translations: Translations) {
        tvHoursTitle.text = translations.getTranslation(MOBILE_TIMER_BANNER_HOURS_TITLE, R.string.mobile_timer_banner_hours_title)
        tvMinutesTitle.text = translations.getTranslation(MOBILE_TIMER_BANNER_MINTUES_TITLE, R.string.mobile_timer_banner_mintues_title)
    }

    /**
     * An empty list returns without showing the view or calling onClose. The index always points
     * at the next banner, so each close tap shows the next one. Each tap cancels the running
     * timer, and only a tap after the last banner calls onClose.
     */
    fun showBanners(banners: List<Banner>) {
        if (banners.isEmpty()) {
            return
        }

        // Reset so that a second call starts again from the first banner of the new list.
        indexOfBannerToShow = 0

        // The listener captures this list and replaces any handler set by an earlier call.
        ivClose.setOnClickListener {
            if (indexOfBannerToShow <= banners.lastIndex) {
                countDownTimer?.cancel()
                showBanner(banners[indexOfBannerToShow++])
            } else {
                countDownTimer?.cancel()

                onCloseListener?.onClose()
            }
        }

        // With two banners, this shows banners[0] and sets the index to 1. A tap shows banners[1]
        // and sets it to 2, and the next tap finds 2 > lastIndex 1 and calls onClose.
        showBanner(banners[indexOfBannerToShow++])
    }

    private fun showBanner(banner: Banner) {
        // sanity
        if (banner.mobileImage.isEmpty()) {
            // A banner with no image calls onClose without drawing anything or moving the index.
            onCloseListener?.onClose()

            return
        }

        setBannerImage(banner.mobileImage)

        if (banner.type == Banner.BannerType.COUNTDOWN.type) {
            rlCountdown.visibility = View.VISIBLE

            // Other banner types start no timer, so only a tap moves past them.
            initCountdown(banner.countdownTs)
        } else {
            rlCountdown.visibility = View.GONE
        }

        visibility = View.VISIBLE
    }

    private fun setBannerImage(imageUrl: String) {
        ImageUtils.loadImage(imageUrl, ivBanner)
    }

    private fun initCountdown(countdownTs: Long) {
        // Milliseconds until the banner's timestamp, measured against the offset-adjusted current
        // time; a past timestamp gives a value of zero or less, and the timer then finishes at
        // once.
        val timeLeft = countdownTs - TimeManager.getCurrentTimeWithOffestInMili(TenApplication.getApp())
        val tickInterval =
            TenApplication.getApp().generalDeclaration.countdownSamplingInterval

        countDownTimer = object : CountDownTimer(timeLeft, tickInterval) {
            override fun onFinish() {
                // Expiry acts as a close tap, so it shows the next banner or calls onClose.
                ivClose.callOnClick()
            }

            override fun onTick(millisUntilFinished: Long) {
                updateCountdownValues(millisUntilFinished)
            }

        }.start()
    }

    private fun updateCountdownValues(millisUntilFinished: Long) {
        // For 5,400,000 ms, hours = 1 and minutes = 30, so the cells read 0, 1, 3, 0.
        val hoursRemainder = millisUntilFinished / (1000 * 60 * 60)
        val minutesRemainder = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60)

        try {
            // Each unit has two cells. A value above 9 shows its first two digits, so 123 hours
            // shows 1 and 2, and a smaller value gets a leading 0.
            tvCountdownCellHours1.text = if (hoursRemainder > 9) hoursRemainder.toString()[0].toString() else "0"
            tvCountdownCellHours2.text = if (hoursRemainder > 9) hoursRemainder.toString()[1].toString() else hoursRemainder.toString()[0].toString()

            tvCountdownCellMinutes1.text = if (minutesRemainder > 9) minutesRemainder.toString()[0].toString() else "0"
            tvCountdownCellMinutes2.text = if (minutesRemainder > 9) minutesRemainder.toString()[1].toString() else minutesRemainder.toString()[0].toString()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    interface OnCloseListener {
        fun onClose()
    }

    var onCloseListener: OnCloseListener? = null

    companion object {
        /**
         * Keys looked up in Translations, each passed along with a matching string resource.
         */
        const val MOBILE_TIMER_BANNER_HOURS_TITLE = "mobile_timer_banner_hours_title"
        const val MOBILE_TIMER_BANNER_MINTUES_TITLE = "mobile_timer_banner_mintues_title"
    }
}
