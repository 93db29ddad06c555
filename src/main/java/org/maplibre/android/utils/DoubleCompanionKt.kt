/*
 * Adds Double companion helpers that test a value for infinity and for NaN.
 */
@file:JvmName("d_2")

package org.maplibre.android.utils

fun Double.Companion.a(value: Double): Boolean = value.isInfinite()

fun Double.Companion.b(value: Double): Boolean = value.isNaN()
