/*
 * Shows a bottom sheet with a title header and a WebView that renders a supplied HTML string, plus
 * a close button that dismisses the sheet. setupDialog inflates the layout, sets it as the dialog
 * content, then runs initViews, initTexts and initListeners in that order.
 */
package il.co.calrivia.ten.dialogs

import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import il.co.calrivia.ten.R
import il.co.calrivia.ten.custom_views.BottomSheetDialogFragment
import il.co.calrivia.widgets.InManageTextView

class HtmlBottomSheet(
    private val title: String,
    private val htmlContent: String
) : BottomSheetDialogFragment() {

    private lateinit var closeBtn: ImageView
    private lateinit var tvTitle: InManageTextView
    private lateinit var contentWv: WebView

    /**
     * initViews must run first, because initTexts and initListeners read the lateinit view fields
     * it assigns, and reading them earlier throws UninitializedPropertyAccessException.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.bottom_sheet_html, null)
        dialog.setContentView(contentView)
        initViews(contentView)
        initTexts()
        initListeners()
    }

    private fun initViews(contentView: View) {
        // The close button and title are found inside the header view, not the whole content view.
        val headerView = contentView.findViewById<View>(R.id.header)
        closeBtn = headerView.findViewById(R.id.ivCloseBtn)
        tvTitle = headerView.findViewById(R.id.tvTitle)
        contentWv = contentView.findViewById(R.id.webView)
        contentWv.settings.builtInZoomControls = true
    }

    private fun initTexts() {
        tvTitle.text = title
        contentWv.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");
    }

    private fun initListeners() {
        closeBtn.setOnClickListener { dismiss() }
    }
}
