/*
 * Groups surname, name and patronymic as InputFieldState values, along with a flag set when there
 * is no patronymic.
 */
package app.dataset

import com.priravik.priravik.struct.InputFieldState

data class FioDataset(
        val surname: InputFieldState,
        val name: InputFieldState,
        val patronymic: InputFieldState,
        val withoutPatronymic: Boolean
) {

    override fun toString(): String {
        return "FioDataset(surname=$surname, name=$name, patronymic=$patronymic, withoutPatronymic=$withoutPatronymic)"
    }
}
