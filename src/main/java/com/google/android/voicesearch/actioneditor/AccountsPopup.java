/*
 * Inflates a list into an ArrowPopup, and createAlternatesPopup fills it with the account names. A
 * tap reports the tapped position to the listener, then dismisses the popup. D-pad filtering is
 * switched on, so arrow keys move through the list instead of being passed on.
 */
package com.google.android.voicesearch.actioneditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.voicesearch.R;

/**
 * Popup listing the mail accounts to send from.
 */
public class AccountsPopup extends ArrowPopup {

    public interface Listener {
        void onItemSelected(AccountsPopup sender, int which);
    }

    private final ListView mList;
    private Listener mListener;

    public AccountsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.accounts_popup, this, true);
        mList = (ListView) findViewById(R.id.accounts_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; the popup is dismissed whether or not one is set.
                if (mListener != null) {
                    mListener.onItemSelected(AccountsPopup.this, position);
                }
                dismiss();
            }
        });
        setFilterDpad(true);
    }

    public static AccountsPopup createAlternatesPopup(Context context, String[] accounts) {
        AccountsPopup popup = new AccountsPopup(context, null);
        // The adapter keeps the array order, so the position passed to the listener is the index
        // into accounts.
        popup.mList.setAdapter(new ArrayAdapter<String>(context,
                R.layout.correction_list_singleline_item, R.id.correction_item, accounts));
        return popup;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public ListAdapter getAdapter() {
        return mList.getAdapter();
    }
}
