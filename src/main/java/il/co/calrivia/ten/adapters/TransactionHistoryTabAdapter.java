package il.co.calrivia.ten.adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import il.co.calrivia.adapters.BaseFragmentStatePagerAdapter;
import il.co.calrivia.base.BaseApplication;
import il.co.calrivia.fragments.BaseFragment;
import il.co.calrivia.ten.fragments.TransactionHistoryTabFragment;
import il.co.calrivia.ten.servers_responses.GetTransactionsHistoryResponse;

/**
 * The transaction history tabs, one page a title: all, fueling and store. The page position is the
 * tab's type.
 */
public class TransactionHistoryTabAdapter extends BaseFragmentStatePagerAdapter {

    private final GetTransactionsHistoryResponse getTransactionsHistoryResponse;
    private final TransactionHistoryTabFragment.OnLazyLoadTransactionHistoryListener onLazyLoadTransactionHistoryListener;

    public TransactionHistoryTabAdapter(FragmentManager fragmentManager, BaseApplication app, String[] tabsTitle,
                                        GetTransactionsHistoryResponse getTransactionsHistoryResponse,
                                        TransactionHistoryTabFragment.OnLazyLoadTransactionHistoryListener onLazyLoadTransactionHistoryListener) {
        super(fragmentManager, app, tabsTitle);
        this.getTransactionsHistoryResponse = getTransactionsHistoryResponse;
        this.onLazyLoadTransactionHistoryListener = onLazyLoadTransactionHistoryListener;
    }

    @Override
    protected BaseFragment createBaseFragment(int position) {
        TransactionHistoryTabFragment fragment = new TransactionHistoryTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TransactionHistoryTabFragment.KEY_TYPE, position);
        // The page that opened the screen is the first page of all transactions, so only the all
        // tab gets it. The other tabs start empty and fetch their first page when shown.
        if (position == TransactionHistoryTabFragment.TYPE_ALL && getTransactionsHistoryResponse != null) {
            bundle.putSerializable(TransactionHistoryTabFragment.KEY_TRANSACTION_HISTORY, getTransactionsHistoryResponse);
        }
        fragment.setArguments(bundle);
        fragment.setOnLazyLoadTransactionHistoryListener(onLazyLoadTransactionHistoryListener);
        return fragment;
    }
}
