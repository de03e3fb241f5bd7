package com.google.android.voicesearch.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.voicesearch.PersonalizationPrefManager;

/**
 * The container's {@link AccountHelper}: each call hands on to the statics of
 * {@link AccountUtil}.
 */
public class AccountHelperImpl implements AccountHelper {
  /** The callback of {@link AccountUtil#getGmailAccounts}. */
  public interface AccountsCallback extends AccountUtil.AccountsCallback {
  }

  private final Context mContext;

  /** The accounts are the same whatever the personalization setting, so that is not kept. */
  public AccountHelperImpl(Context context,
      PersonalizationPrefManager personalizationPrefManager) {
    mContext = context;
  }

  public void promptForPermissions(Activity activity) {
    AccountUtil.promptForPermissions(activity);
  }

  public void getGmailAccounts(Context context, AccountsCallback callback) {
    AccountUtil.getGmailAccounts(context, callback);
  }

  public void setLastUsedGmailAccount(String account) {
    AccountUtil.setLastUsedGmailAccount(mContext, account);
  }

  public int getLastUsedGmailAccountIndex(String[] accountNames) {
    return AccountUtil.getLastUsedGmailAccountIndex(mContext, accountNames);
  }
}
