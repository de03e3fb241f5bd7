package com.google.android.voicesearch.util;

import android.app.Activity;
import android.content.Context;

/**
 * Google account access; {@link AccountHelperImpl} hands on to {@link AccountUtil}.
 */
public interface AccountHelper {
  void promptForPermissions(Activity activity);

  void getGmailAccounts(Context context, AccountHelperImpl.AccountsCallback callback);

  void setLastUsedGmailAccount(String account);

  int getLastUsedGmailAccountIndex(String[] accountNames);
}
