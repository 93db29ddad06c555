/*
 * Holds a class name string; CpfClassNameHolderTwo starts with the same value.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfClassNameHolderOne {
    public static String className = "com.priravik.priravik.feature.cpf.b0";
}
