/**
 * Stand-in for Razorpay's Checkout, a billing service that is not rebuilt: no payment is taken
 * and every open() is answered as unpaid. Only a test's own call to answerPaid makes the next
 * open() answer paid, with that payment id.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {
    static String paid_payment_id = null;

    public static void preload(Context context) {
    }

    public static void answerPaid(String payment_id) {
        paid_payment_id = payment_id;
    }

    /**
     * Ignores options and shows nothing; Razorpay's opens its checkout page built from them.
     */
    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        String payment_id = paid_payment_id;
        paid_payment_id = null;
        if (payment_id == null) {
            listener.onPaymentError(0, "No payment was made");
        } else {
            listener.onPaymentSuccess(payment_id);
        }
    }
}
