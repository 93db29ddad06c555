/*
 * Maps one account movement DTO to the domain type, with null string fields becoming empty strings
 * and a null spending flag becoming false.
 */
package app.mapping7

import app.dto.AccountMovementDto
import com.priravik.priravik.struct.AccountMovement

object SettingMapper {

    fun toDomain(dto: AccountMovementDto): AccountMovement = AccountMovement(
        bonusSum = dto.bonusSum ?: "",
        sum = dto.sum ?: "",
        description = dto.description ?: "",
        spending = dto.spending ?: false,
    )
}
