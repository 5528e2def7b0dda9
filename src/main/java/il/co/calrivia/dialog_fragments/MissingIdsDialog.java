/*
 * Dialog that reports which expected view IDs are missing from a screen's layout. loadBundleData
 * takes the ID list and the screen's class name from the arguments, and initTexts shows the name
 * and then the IDs, one per line.
 */
package il.co.calrivia.dialog_fragments;

import android.os.Bundle;
import android.view.View;

import il.co.calrivia.R;
import il.co.calrivia.intefraces.ITranslations;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.List;

public class MissingIdsDialog extends BaseDialogFragment
{
    public static final String MISSING_IDS_EXTRA = "missingIdsExtra";
    public static final String MISSING_IDS_CLASS_NAME = "missingIdsClassExtra";

    private List<String> missingIdsList = new ArrayList<>();
    private String className = "";

    private InManageTextView tvClassName;
    private InManageTextView tvMissing;

    @Override
    protected int getContentResource()
    {
        return R.layout.dialog_missing_ids;
    }

    @Override
    protected void loadBundleData(Bundle bundle)
    {
        super.loadBundleData(bundle);
        // Both keys must be present; otherwise the defaults stay, an empty list and an empty name,
        // and the dialog shows no IDs.
        if (bundle != null && bundle.containsKey(MISSING_IDS_EXTRA) && bundle.containsKey(MISSING_IDS_CLASS_NAME))
        {
            missingIdsList = bundle.getStringArrayList(MISSING_IDS_EXTRA);
            className = bundle.getString(MISSING_IDS_CLASS_NAME);
        }
    }

    @Override
    protected void initViews(View rootView)
    {
        tvClassName = rootView.findViewById(R.id.tvClassName);
        tvMissing = rootView.findViewById(R.id.tvMissing);
    }

    @Override
    protected void initListeners()
    {

    }

    @Override
    protected void initTexts(ITranslations iTranslations)
    {
        // append keeps whatever text the layout already gives tvClassName, so the name is added
        // after it.
        tvClassName.append(className);
        StringBuilder ids = new StringBuilder();
        // Each ID gets its own line with a trailing newline; for example, vEmail and btnContinue
        // give "vEmail\nbtnContinue\n".
        for (String id : missingIdsList)
        {
            ids.append(id).append("\n");
        }
        tvMissing.setText(ids.toString());
    }
}
