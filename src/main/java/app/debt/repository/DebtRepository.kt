/*
 * Suspending source of the debt summary and the debt details as response DTOs; the use cases judge
 * each response by its success flag.
 */
package app.debt.repository

import debt.dto.DebtDetailsResponseDto
import debt.dto.DebtInfoResponseDto

interface DebtRepository { suspend fun getDebtInfo(): DebtInfoResponseDto; suspend fun getDebtDetails(): DebtDetailsResponseDto }
