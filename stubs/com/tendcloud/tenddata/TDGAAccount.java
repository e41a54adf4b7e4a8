// Stand-in for the account object of the TalkingData game-analytics SDK: keeps what it is told; calls nothing outside.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TDGAAccount {

    private static final String TAG = "TDGAAccount";

    /** Every account set, in order; the last one is the current account. */
    public static final List<TDGAAccount> accounts = Collections.synchronizedList(new ArrayList<TDGAAccount>());

    private final String accountId;
    private volatile String accountName;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TDGAAccount account = new TDGAAccount(accountId);
        accounts.add(account);
        Log.i(TAG, "setAccount " + accountId);
        return account;
    }

    /** The account set last, or null. */
    public static TDGAAccount current() {
        synchronized (accounts) {
            return accounts.isEmpty() ? null : accounts.get(accounts.size() - 1);
        }
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        Log.i(TAG, "setAccountName " + accountId + " -> " + accountName);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }
}
