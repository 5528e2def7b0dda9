/*
 * Shows a tooltip from a serialized ToolTipsItem: up to three text lines and an image, with each
 * text view hidden when its string is empty. The image comes from a URL if one is set, otherwise
 * from a drawable resource id if the item has one; otherwise the layout's image stays. No click
 * handlers are added, so the dialog closes only through the close button returned as the cancel
 * view.
 */
package il.co.calrivia.ten.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.data.ToolTipsItem;
import il.co.calrivia.utils.images_fetcher.ImageUtils;
import il.co.calrivia.widgets.InManageTextView;

public class ToolTipImageDialog extends TenBaseDialog {

    public static final String TOOL_TIPS_DATA_KEY = "toolTipsDataKey";
    private ToolTipsItem toolTipsItem;
    private ImageView ibCloseBtn,ivImage;
    private InManageTextView tvTitle,tvUnderTitle, tvUnderSubTitle;

    @Override
    protected int getContentResource() {
        return R.layout.dialog_image;
    }

    @Override
    protected void loadBundleData(Bundle bundle) {
        super.loadBundleData(bundle);
        if (bundle.containsKey(TOOL_TIPS_DATA_KEY)) {
            toolTipsItem = (ToolTipsItem) bundle.getSerializable(TOOL_TIPS_DATA_KEY);
        }
    }

    @Override
    protected void initViews(View view) {
        ibCloseBtn = view.findViewById(R.id.ibCloseBtn);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivImage = view.findViewById(R.id.ivImage);
        tvUnderSubTitle = view.findViewById(R.id.tvUnderSubTitle);
        tvUnderTitle = view.findViewById(R.id.tvUnderTitle);

        // Runs right after the views are found and needs toolTipsItem already loaded. Each of its
        // three strings must be non-null, since isEmpty is called on them.
        setViewsVisibility(view);
    }

    private void setViewsVisibility(View view) {
        if (toolTipsItem.getTitle().isEmpty()){
            tvTitle.setVisibility(View.GONE);
        }
        if (toolTipsItem.getUnderTitle().isEmpty()){
            tvUnderTitle.setVisibility(View.GONE);
        }
        if (toolTipsItem.getUnderSubTitle().isEmpty()){
            tvUnderSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTexts(ITranslations translations) {
        tvTitle.setText(toolTipsItem.getTitle());
        tvUnderTitle.setText(toolTipsItem.getUnderTitle());
        tvUnderSubTitle.setText(toolTipsItem.getUnderSubTitle());
        setDialogImage();
    }

    private void setDialogImage(){
        // The URL wins over the resource id, so an item with both loads only the URL.
        if (!toolTipsItem.getImageUrl().isEmpty()){
            ImageUtils.loadImage(toolTipsItem.getImageUrl(),ivImage);
        }else if (toolTipsItem.isImageIdExist()){
            ivImage.setImageDrawable(app().getDrawable(toolTipsItem.getImageId()));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected View getCancelView() {
        return ibCloseBtn;
    }
}
