package com.priravik.priravik.feature.calsavo;

public final class CalsavoTopUpClassNamesAlt{

    /**
     * The field is public and non-final. It holds the same string as CalsavoTopUpClassNames, but
     * reassigning one leaves the other unchanged.
     */
    public static String className = "com.priravik.priravik.feature.calsavo.f1";
}
