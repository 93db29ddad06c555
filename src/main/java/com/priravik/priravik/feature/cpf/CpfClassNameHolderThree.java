/*
 * Holds a class name string; CpfClassNameHolderFour starts with the same value.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfClassNameHolderThree {
    public static String className = "com.priravik.priravik.feature.cpf.o";
}
