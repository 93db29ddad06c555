package com.priravik.priravik.feature.payments.account;

/**
 * PaymentAccountActivityBase casts the activity's component to this type to inject the activity.
 */
public interface PaymentAccountActivityComponent {
  void inject(PaymentAccountActivity activity);
}
