/*
 * Base for form screens. On first inflation it wires the subclass's send view so that a click
 * hides the keyboard and collects the fields to validate from fillEditTextFormList. It then checks
 * those fields together with isAdditionalFieldsValid and calls onSendFormClick only when
 * everything passes. When an overall error message view is present, it is shown only if every
 * field is empty and the extra check also fails.
 */
package il.co.calrivia.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import il.co.calrivia.base.ValidationTypeEnum;
import il.co.calrivia.intefraces.IValidateView;
import il.co.calrivia.widgets.InManageTextView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseFormFragment extends BaseFragment
{

    private InManageTextView tvOverallErrorMsg;

    private Collection<IValidateView> viewsToValidateList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSoftInputMode(getSoftInputMode());
    }

    private int getSoftInputMode()
    {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    protected void initListeners()
    {
        View sendView = getSendView();

        // Listeners are attached only on the first inflation, because a reused root view keeps the
        // ones already set.
        if(isViewInflated())
        {
            if(sendView != null)
                sendView.setOnClickListener((View v) ->
                {
                    if (sendView != null && v.equals(sendView))
                    {
                        sendForm();
                    }
                });

            initFormListeners();
        }
    }

    protected abstract void initFormListeners();

    protected abstract View getSendView();

    protected void sendForm()
    {
        hideKeyboard();
        // A fresh list is built on each send, so the views a subclass adds are not duplicated
        // across submissions.
        viewsToValidateList = new ArrayList<>();

        fillEditTextFormList(viewsToValidateList);

        if(isAllEditTextValid())
        {
            onSendFormClick();
        }
    }

    /**
     * Returns true only when every listed view is VALID and the additional check passes. For
     * example, one VALID and one EMPTY view give false, because EMPTY also clears isAllValid; an
     * empty list with a passing additional check gives true.
     */
    private boolean isAllEditTextValid()
    {
        boolean isAllValid = true;
        boolean isAllEmpty = true;

        for(IValidateView view : viewsToValidateList)
        {
            ValidationTypeEnum validationType = view.checkValidation(true);
            switch(validationType)
            {
                case INVALID:
                    isAllValid = false;
                    isAllEmpty = false;

                    break;
                case VALID:
                    isAllEmpty = false;

                    break;

                case EMPTY:
                    isAllValid = false;
                    break;
            }
        }

        boolean isAdditionalValid = isAdditionalFieldsValid();

        // isAllEmpty stays true only when no view was VALID or INVALID and the additional check
        // failed; whenever the additional check passes, it becomes false.
        if(!isAdditionalValid && isAllEmpty)
            isAllEmpty = true;
        else
            isAllEmpty = false;

        if(tvOverallErrorMsg != null)
            tvOverallErrorMsg.setVisibility(isAllEmpty ? View.VISIBLE : View.INVISIBLE);

        return isAdditionalValid && isAllValid && !isAllEmpty;
    }

    protected abstract void fillEditTextFormList(Collection<IValidateView> viewsList);

    /**
     * override this method if you inflate some extra edit text field that need to validate as well
     * example: TOS container, date edit text custom view etc..
     * return boolean which represents the extra edit text valid state
     */
    protected boolean isAdditionalFieldsValid()
    {
        return true;
    }

    protected abstract void onSendFormClick();
}
