// Stand-in for the event helper of the ByteDance (Toutiao) app-log SDK: keeps what it is told; calls nothing outside.
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each setRegister or setPurchase call is logged and appended as an immutable record to a
 * synchronized public list in call order, so the lists can be read back afterwards, while the
 * ByteDance SDK reports such events to its analytics service instead.
 */
public final class EventUtils {

    private static final String TAG = "EventUtils";

    /** One setRegister call. */
    public static final class Register {
        public final String method;
        public final boolean success;

        Register(String method, boolean success) {
            this.method = method;
            this.success = success;
        }

        @Override
        public String toString() {
            return "Register{method=" + method + ", success=" + success + "}";
        }
    }

    /** One setPurchase call; field names follow what the callers pass (product name, product name, CP order id, 1, pay channel, "CNY", success, money). */
    public static final class Purchase {
        public final String productType;
        public final String productName;
        public final String orderId;
        public final int count;
        public final String payChannel;
        public final String currency;
        public final boolean success;
        public final int amount;

        Purchase(String productType, String productName, String orderId, int count,
                 String payChannel, String currency, boolean success, int amount) {
            this.productType = productType;
            this.productName = productName;
            this.orderId = orderId;
            this.count = count;
            this.payChannel = payChannel;
            this.currency = currency;
            this.success = success;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return "Purchase{" + productType + ", " + productName + ", " + orderId + ", " + count + ", "
                    + payChannel + ", " + currency + ", success=" + success + ", " + amount + "}";
        }
    }

    public static final List<Register> registers = Collections.synchronizedList(new ArrayList<Register>());
    public static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<Purchase>());

    private EventUtils() {
    }

    public static void setRegister(String method, boolean success) {
        Register r = new Register(method, success);
        registers.add(r);
        Log.i(TAG, "setRegister " + r);
    }

    public static void setPurchase(String productType, String productName, String orderId, int count,
                                   String payChannel, String currency, boolean success, int amount) {
        Purchase p = new Purchase(productType, productName, orderId, count,
                payChannel, currency, success, amount);
        purchases.add(p);
        Log.i(TAG, "setPurchase " + p);
    }
}
