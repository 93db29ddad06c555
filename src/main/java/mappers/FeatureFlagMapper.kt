/*
 * Maps the DTO flags to MiveTec booleans, and any value other than true becomes false.
 */
package mappers

import identity.MiveTec
import identity2.MiveTecDto

fun MiveTecDto.toMiveTec(): MiveTec {
    return MiveTec(
        isBankCardRequired = bankCardRequired == true,
        isIdentityCardRequired = identityCardRequired == true,
        isAllowSkipRequiredInfo = allowSkipRequiredInfo == true
    )
}
