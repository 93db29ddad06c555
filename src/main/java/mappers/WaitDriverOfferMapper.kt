/*
 * Builds a WaitDriverOffer from the given value's valueKind alone.
 */
package mappers

import domain.Value
import models.WaitDriverOffer

fun toGarreRix(value: Value): WaitDriverOffer = WaitDriverOffer(value.valueKind)
