/*
 * Turns a backend 403 into a region-unavailable error that carries a call-center number, taken
 * from a system parameter or else from login auth data.
 */
package app.domain.notifications

import app.settings2.StringParameters
import auth.login.LoginSession
import com.priravik.domain.model.common.BackendException
import com.priravik.priravik.exceptions.RegionNotAvailableException

class RegionNotAvailableMapper(private val getStringSystemParameterUseCase: StringParameters, private val legacyLoginDataHolder: LoginSession) {

    fun mapRegionNotAvailable(throwable: Throwable?): RegionNotAvailableException? {
        // HTTP 403 from the backend means the region is not served
        return if (throwable is BackendException && throwable.code == 403) {
            // A blank parameter falls back to the session's number, and if that is null too the
            // number is empty.
            val callCenterNumber = getStringSystemParameterUseCase.getString("crimeaCallcenterNumber")
                .takeIf { number -> number.isNotBlank() }
                ?: legacyLoginDataHolder
                    .authData
                    ?.callCenterNumber
                ?: ""

            RegionNotAvailableException(throwable.description, callCenterNumber)
        } else {
            // Any other throwable, null included, maps to null.
            null
        }
    }

}
