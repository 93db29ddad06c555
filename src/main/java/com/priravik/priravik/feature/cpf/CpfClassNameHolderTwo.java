/*
 * Holds a class name string, initially equal to CpfClassNameHolderOne's, but reassignable.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfClassNameHolderTwo {
    public static String className = "com.priravik.priravik.feature.cpf.b0";
}
