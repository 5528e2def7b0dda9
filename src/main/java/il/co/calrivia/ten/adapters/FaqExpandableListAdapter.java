/*
 * Shows FAQ entries as an expandable list in which each question is a group with exactly one
 * child, its answer. getChildrenCount always returns 1, and getChild returns the group's own
 * SubFaq, so both rows bind from the same item. fillGroupView shows the question text and an up or
 * down arrow, and fillChildView renders the answer as HTML.
 */
package il.co.calrivia.ten.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import il.co.calrivia.adapters.BaseExpandableListAdapterBase;
import il.co.calrivia.ten.R;
import il.co.calrivia.ten.server_response_data.SubFaq;
import il.co.calrivia.utils.ScreenUtils;
import il.co.calrivia.widgets.InManageTextView;

import java.util.List;

public class FaqExpandableListAdapter extends BaseExpandableListAdapterBase<SubFaq> {

    private static final int chileViewLayoutResourceId = R.layout.row_child_faq;
    private static final int parentViewLayoutResourceId = R.layout.row_parent_faq;

    public FaqExpandableListAdapter(Context context, List<SubFaq> results) {
        super(context, parentViewLayoutResourceId, chileViewLayoutResourceId, results);
    }

    @Override
    public void fillGroupView(View cellView, SubFaq item, int groupPosition, boolean isExpanded) {
        InManageTextView tvFaq = (InManageTextView) cellView.findViewById(R.id.tvFaqParent);
        ImageView ivFaq = (ImageView) cellView.findViewById(R.id.ivFaqParent);
        CardView cvFaq = (CardView) cellView.findViewById(R.id.cvFaqParent);

        tvFaq.setText(item.getQuestionText());

        // New params are built on every call and replace the card's params. Both states use a 5dp
        // top margin; an expanded group drops the bottom margin to 0dp, while a collapsed one
        // keeps 5dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (isExpanded) {
            ivFaq.setImageResource(R.drawable.ic_spinner_up);

            layoutParams.setMargins(ScreenUtils.convertDpToPixel(app(),0),
                    ScreenUtils.convertDpToPixel(app(),5),
                    ScreenUtils.convertDpToPixel(app(),0),
                    ScreenUtils.convertDpToPixel(app(),0));

            cvFaq.setLayoutParams(layoutParams);
        } else {
            ivFaq.setImageResource(R.drawable.ic_spinner_down);

            layoutParams.setMargins(ScreenUtils.convertDpToPixel(app(),0),
                    ScreenUtils.convertDpToPixel(app(),5),
                    ScreenUtils.convertDpToPixel(app(),0),
                    ScreenUtils.convertDpToPixel(app(),5));

            cvFaq.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void fillChildView(View cellView, SubFaq item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        ((InManageTextView) cellView.findViewById(R.id.tvFaqChild)).setText(Html.fromHtml(item.getAnswerText()));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because each group has a single child, the same SubFaq as the
        // group.
        return items.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child, like every group below, reports id 0.
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
