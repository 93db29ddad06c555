/*
 * Holds a public, non-final class-name string that any code may reassign.
 */
package com.priravik.priravik.feature.calsavo;

public final class CalsavoWalletTopUpMethodClassNames{

    public static String className = "com.priravik.priravik.feature.calsavo.w1";
}
