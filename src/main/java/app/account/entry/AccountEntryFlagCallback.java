/*
 * Account sync listener that only keeps the entry activity and a boolean flag given at
 * construction; it declares no methods of its own.
 */
package app.account.entry;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import account.request.AccountSyncHandlerHolder;

public class AccountEntryFlagCallback implements AccountSyncHandlerHolder.AccountSyncListener {
    public final AccountEntryActivity activity;
    public final boolean flag;

    public AccountEntryFlagCallback(AccountEntryActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }
}
