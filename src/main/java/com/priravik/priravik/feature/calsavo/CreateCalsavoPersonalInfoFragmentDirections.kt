/*
 * Builds the navigation action from the personal-info screen to the confirm-code screen, carrying
 * name, surname and the server response. The companion factory is the public way to get one and
 * returns it typed as NavDirections, hiding the private data class. Its arguments getter builds a
 * new Bundle on each read, using the keys that CreateCalsavoConfirmCodeFragmentArgs.fromBundle
 * reads back.
 */
package com.priravik.priravik.feature.calsavo

import androidx.navigation.NavDirections
import com.priravik.priravik.R
import android.os.Bundle
import android.os.Parcelable
import com.priravik.priravik.struct.SuccessMessageResponse
import java.io.Serializable

class CreateCalsavoPersonalInfoFragmentDirections {
    private data class ActionToConfirmCode(
        private val name: String?,
        private val surname: String?,
        private val response: SuccessMessageResponse?
    ) : NavDirections {
        override val actionId: Int = R.id.actionToConfirmCode

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null name or surname is still stored, so the key is present and fromBundle
                // reads it back as null.
                result.putString("name", this.name)
                result.putString("surname", this.surname)
                // Parcelable is tried before Serializable. If neither applies, no response key is
                // written and the receiving side gets a null response.
                if (Parcelable::class.java.isAssignableFrom(SuccessMessageResponse::class.java)) {
                    result.putParcelable("response", this.response as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(SuccessMessageResponse::class.java)) {
                    result.putSerializable("response", this.response as Serializable?)
                }
                return result
            }
    }

    companion object {
        fun actionToConfirmCode(
            name: String?,
            surname: String?,
            response: SuccessMessageResponse?
        ): NavDirections {
            return ActionToConfirmCode(
                name,
                surname,
                response
            )
        }
    }
}
