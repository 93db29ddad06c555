/*
 * Copies the three MiveTec requirement flags into MiveTecUi, one boolean each, dropping the "is"
 * prefix.
 */
package app.mapping8

import app.mivetec.MiveTecUi
import identity.MiveTec

fun MiveTec.toDomainModel(): MiveTecUi =
    MiveTecUi(
        bankCardRequired = isBankCardRequired,
        identityCardRequired = isIdentityCardRequired,
        allowSkipRequiredInfo = isAllowSkipRequiredInfo
    )
