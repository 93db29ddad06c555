package com.priravik.priravik.feature.calsavo;

public final class CalsavoWalletTopUpMethodClassNamesAlt{

    /**
     * The field is public and non-final. It holds the same string as
     * CalsavoWalletTopUpMethodClassNames, but the two are separate fields.
     */
    public static String className = "com.priravik.priravik.feature.calsavo.w1";
}
