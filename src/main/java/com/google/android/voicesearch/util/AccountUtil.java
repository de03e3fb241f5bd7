package com.google.android.voicesearch.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gsf.GoogleLoginServiceConstants;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Utility methods to deal with user account information.
 */
public class AccountUtil {

  /**
   * Callback for requesting a set of Android {@link Account} objects
   */
  public interface AccountsCallback {

    /**
     * Called when the accounts are available.
     */
    void onAccountsAvailable(Account[] accounts);
  }

  private static final String TAG = AccountUtil.class.getSimpleName();

  /**
   * Auth token type for an Android Contacts scoped auth token.
   */
  static final String AUTH_TOKEN_TYPE_ANDROID_CONTACTS = "cp";

  /**
   * Contacts Sync Authority
   */
  static final String CONTACTS_SYNC_AUTHORITY = "com.android.contacts";

  /**
   * Includes Google and hosted Google accounts. 
   */
  private static final String[] FEATURE_LEGACY_HOSTED_OR_GOOGLE = {
    "legacy_hosted_or_google"
  };

  /**
   * Retrieves from the account manager an array of auth tokens.
   * It is possible that for multiple google accounts tokens can be returned which means
   * that several contact sources are available.
   * At least one auth token is expected to be returned, otherwise a null value is returned.
   *
   * @param context the context from which to retrieve the auth tokens
   * @return the auth tokens
   */
  public static String[] getContactAuthTokens(Context context) {
    return getAuthTokens(context, AUTH_TOKEN_TYPE_ANDROID_CONTACTS, CONTACTS_SYNC_AUTHORITY);
  }

  /**
   * @return the first contacts auth token, or null when there is none
   */
  public static String getContactAuthToken(Context context) {
    return first(getContactAuthTokens(context));
  }

  /**
   * @return the "SID" auth token of the first Google account, or null when there is none
   */
  public static String getSidAuthToken(Context context) {
    return first(getAuthTokens(context, "SID", null));
  }

  private static String first(String[] tokens) {
    return tokens == null ? null : tokens[0];
  }

  /**
   * Retrieves from the account manager an array of auth tokens.
   * It is possible that for multiple google accounts tokens can be returned which means
   * that several contact sources are available.
   * {@link AuthenticatorException}, {@link OperationCanceledException}, and {@link IOException}
   * are caught and logged.
   * At least one auth token is expected to be returned, otherwise a null value is returned.
   *
   * @param context the context from which to obtain the account manager
   * @param tokenType the type of the token to get
   * @param contentAuthority the sync authority to filter out synced accounts
   * @return the auth tokens or null if an error occurs or no tokens are returned
   */
  private static String[] getAuthTokens(Context context,
      String tokenType, String contentAuthority) {
    AccountManager accountManager = AccountManager.get(context);
    if (accountManager == null) {
      return null;
    }
    // Any of the three exceptions ends the whole loop, so tokens already gathered for other
    // accounts are dropped and null is returned.
    try {
      Account[] accounts = null;
      // A null authority selects all Google accounts with the legacy feature; otherwise only
      // accounts with automatic sync on for that authority are used.
      if (contentAuthority == null) {
        accounts = getLegacyAccountValues(accountManager);
      } else {
        accounts = getSyncedAccounts(accountManager, contentAuthority);
      }
      if (accounts == null) {
        return null;
      }
      ArrayList<String> mAuthTokens = new ArrayList<String>();
      for (Account account : accounts) {
        // This call blocks and, with notifyAuthFailure true, may post a notification asking the
        // user to sign in, so this method must not run on the main thread.
        String mAuthToken =
              accountManager.blockingGetAuthToken(account, tokenType, true /* notifyAuthFailure */);
        // Accounts that yield no token are skipped rather than failing the whole call.
        if (mAuthToken != null) {
          mAuthTokens.add(mAuthToken);
        }
      }
      // No tokens gives null, never an empty array, so callers only need a null check.
      if (mAuthTokens.size() == 0) {
        return null;
      }
      return mAuthTokens.toArray(new String[mAuthTokens.size()]);
    } catch (OperationCanceledException e) {
      Log.w(TAG, "Authentication error: ", e);
    } catch (IOException e) {
      Log.w(TAG, "Authentication error: ", e);
    } catch (AuthenticatorException e) {
      Log.w(TAG, "Authentication error: ", e);
    }
    return null;
  }

  /**
   * Invalidates the given Google account auth token.
   *
   * @param token the auth token to invalidate
   */
  public static void invalidateAuthToken(String token, Context context) {
    AccountManager accountManager = AccountManager.get(context);
    if (accountManager == null) {
      return;
    }
    // A null token is ignored; only tokens of the "com.google" account type are invalidated.
    if (token != null) {
      accountManager.invalidateAuthToken("com.google", token);
    }
  }

  /**
   * Retrieve all Google accounts which have sync enabled for the given content authority.
   * If no accounts are available a null value is returned.
   *
   * @param accountManager the account manager to retrieve synced accounts from
   * @param contentAuthority the authority to get sync update for
   * @return the synced accounts with the given authority or null if no such account exists
   */
  private static Account[] getSyncedAccounts(AccountManager accountManager,
      String contentAuthority) {
    Account[] accounts = accountManager.getAccountsByType("com.google");
    ArrayList<Account> syncedAccounts = new ArrayList<Account>();
    for (int i = 0; i < accounts.length; i++) {
      if (ContentResolver.getSyncAutomatically(accounts[i], contentAuthority)) {
        syncedAccounts.add(accounts[i]);
      }
    }
    // Returns null instead of an empty array, matching getLegacyAccountValues.
    return (syncedAccounts.size() == 0)
        ? null
        : syncedAccounts.toArray(new Account[syncedAccounts.size()]);
  }

  /**
   * Blocks on getResult until the lookup finishes, so callers run it off the main thread, as
   * promptForPermissions does in doInBackground.
   */
  private static Account[] getLegacyAccountValues(AccountManager accountManager)
      throws OperationCanceledException, IOException, AuthenticatorException {
    Account[] accounts = accountManager
        .getAccountsByTypeAndFeatures("com.google",
            FEATURE_LEGACY_HOSTED_OR_GOOGLE, null, null)
        .getResult();
    return accounts.length == 0 ? null : accounts;
  }

  /**
   * Stores the name of the last-used outgoing Gmail account in the
   * application's preferences.
   *
   * @param context The application's Context.
   * @param account The name of the account to store.
   */
  public static void setLastUsedGmailAccount(Context context, String account) {
    SharedPreferences.Editor editor =
        context.getSharedPreferences("VoiceSearchPreferences", Context.MODE_PRIVATE).edit();
    editor.putString("key_gmail_account_to_send_from", account);
    // commit writes synchronously, so the value is on disk before this method returns.
    editor.commit();
  }

  /**
   * Retrieves the index of the last-used Gmail account within the provided array of outgoing
   * accounts.  Returns -1 in the case of either a missing preference, or if the accounts
   * do not contain an account associated with the stored preference.
   *
   * @param context The application's Context.
   * @param accountNames The names of the accounts to be searched.
   * @return The index of the last-used Gmail account among the supplied set of accounts.
   *     Returns -1 in the case of either a missing preference, or if the accounts do not
   *     contain an account associated with the stored preference.
   */
  public static int getLastUsedGmailAccountIndex(Context context, String[] accountNames) {
    SharedPreferences prefs =
        context.getSharedPreferences("VoiceSearchPreferences", Context.MODE_PRIVATE);
    String serviceAction = prefs.getString("key_gmail_account_to_send_from", null);
    if (serviceAction != null) {
      // The first matching name wins; accountNames must be non-null once the preference has been
      // stored.
      for (int i = 0; i < accountNames.length; i++) {
        if (serviceAction.equals(accountNames[i])) return i;
      }
      return -1;
    }
    return -1;
  }

  /**
   * Prompts the user for permissions to access all user accounts. {@link AsyncTask} is used to
   * look up the accounts on a worker thread.
   *
   * @param activity the activity from which to prompt from
   */
  public static void promptForPermissions(final Activity activity) {
    // The manager is fetched on the main thread, the blocking lookups run on the worker thread,
    // and the token requests run back on the main thread once the lookups are done.
    AsyncTask<Void, Void, Void> getAccounts = new AsyncTask<Void, Void, Void>() {
      Account[] mLegacyAccounts;
      Account[] mSyncedAccounts;
      AccountManager mAccountManager;

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        mAccountManager = AccountManager.get(activity);
      }

      @Override
      protected Void doInBackground(Void... params) {
        try {
          mLegacyAccounts = getLegacyAccountValues(mAccountManager);
          // If the legacy lookup throws, this line is skipped, so both arrays stay null and no
          // prompt is shown.
          mSyncedAccounts = getSyncedAccounts(mAccountManager, CONTACTS_SYNC_AUTHORITY);
        } catch (IOException e) {
          Log.w(TAG, "Authentication error: ", e);
        } catch (AuthenticatorException e) {
          Log.w(TAG, "Authentication error: ", e);
        } catch (OperationCanceledException e) {
          Log.w(TAG, "Authentication error: ", e);
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (mLegacyAccounts != null) {
          for (Account account : mLegacyAccounts) {
            // Passing the activity lets the account manager show its permission prompt; the
            // returned futures are not read, because the prompt itself is the goal.
            mAccountManager.getAuthToken(account,
                "SID", null, activity, null, null);
          }
        }
        if (mSyncedAccounts != null) {
          for (Account account : mSyncedAccounts) {
            mAccountManager.getAuthToken(account,
                AUTH_TOKEN_TYPE_ANDROID_CONTACTS, null, activity, null, null);
          }
        }
      }
    };
    getAccounts.execute();
  }

  public static void getGmailAccounts(Context context, final AccountsCallback callback) {
    AccountManager.get(context).getAccountsByTypeAndFeatures(
        "com.google",
        new String[] { GoogleLoginServiceConstants.featureForService("mail") },
        new AccountManagerCallback<Account[]>() {
          @Override
          public void run(AccountManagerFuture<Account[]> future) {
            // Starts empty so the callback always receives a non-null array, even when the lookup
            // fails.
            Account[] accounts = new Account[0];
            try {
              Account[] result = future.getResult();
              if (result != null) {
                accounts = result;
              }
            } catch (OperationCanceledException e) {
              Log.e(TAG, "unable to retrieve Gmail account for send email action", e);
            } catch (AuthenticatorException e) {
              Log.e(TAG, "unable to retrieve Gmail account for send email action", e);
            } catch (IOException e) {
              Log.e(TAG, "unable to retrieve Gmail account for send email action", e);
            }
            callback.onAccountsAvailable(accounts);
          }
        }, null);
  }
}
