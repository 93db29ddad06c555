package com.priravik.priravik.feature.calsavo;

public final class CalsavoTopUpClassNames{

    /**
     * The field is public and non-final, so any code may reassign it. It holds the same value as
     * CalsavoTopUpClassNamesAlt.
     */
    public static String className = "com.priravik.priravik.feature.calsavo.f1";
}
