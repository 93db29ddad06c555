package com.priravik.priravik.feature.calsavo;

public final class CalsavoPersonalInfoClassNames{

    /**
     * The field is public and non-final. It holds the same string as CalsavoConfirmCodeClassNames,
     * but the two are separate fields.
     */
    public static String className = "com.priravik.priravik.feature.calsavo.n0";
}
