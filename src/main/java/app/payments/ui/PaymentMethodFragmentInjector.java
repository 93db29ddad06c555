package app.payments.ui;

/**
 * Implemented by the fragment component: injects the payment method details.
 */
public interface PaymentMethodFragmentInjector {
  void inject(PaymentMethodFragment fragment);
}
