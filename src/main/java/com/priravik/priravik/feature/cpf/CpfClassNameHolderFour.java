/*
 * Holds a class name string in a public, non-final, reassignable static field.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfClassNameHolderFour {
    public static String className = "com.priravik.priravik.feature.cpf.o";
}
