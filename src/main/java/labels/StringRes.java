package labels;

import com.priravik.priravik.R;

/** Payment method labels: cash, and the account a card without a number falls back to. */
public final class StringRes {
    public static final int cash = R.string.paymentMethodCash;
    public static final int account = R.string.paymentMethodAccount;
}
