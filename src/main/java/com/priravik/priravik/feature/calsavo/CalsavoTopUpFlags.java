/*
 * Exposes a feature switch whose isEnabled check always returns true.
 */
package com.priravik.priravik.feature.calsavo;

public final class CalsavoTopUpFlags{

    public static boolean isEnabled() {
        return true;
    }

}
