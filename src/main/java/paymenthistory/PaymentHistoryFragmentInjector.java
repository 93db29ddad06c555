package paymenthistory;

/**
 * Implemented by the fragment component: injects the account history.
 */
public interface PaymentHistoryFragmentInjector {
  void inject(PaymentHistoryFragment fragment);
}
