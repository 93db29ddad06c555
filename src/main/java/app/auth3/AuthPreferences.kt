/*
 * Persists authentication state across two preference stores, each obtained only when first
 * touched. The session store holds the values that setUser writes and get reads back into an
 * AuthSession: identity fields, a location stored as JSON, and the pin and flag values that clear
 * resets. The long-term store holds the phone, datacenter code and auth key written by
 * saveAuthKey. getAuthKey returns that key only when the given phone and datacenter code both
 * match what was saved. The key names overlap between the two stores but hold separate values.
 */
package app.auth3

import app.account.AuthSession
import app.auth2.AuthStorage
import app.logging3.logSevereError
import app.preferences.PreferenceStorage
import com.google.gson.reflect.TypeToken
import dagger.Lazy
import json.JsonHelper

class AuthPreferences(
  preferencesStoreLazy: Lazy<PreferenceStorage>,
  preferencesLongTermStoreLazy: Lazy<PreferenceStorage>,
) : AuthStorage {

  /**
   * A concrete TypeToken subclass keeps the generic UserLocation type available for Gson at
   * runtime.
   */
  private class SessionTypeToken : TypeToken<AuthSession.UserLocation>()

  /**
   * Both Dagger providers are resolved on first access, not at construction.
   */
  private val preferencesStore = lazy { createStore(preferencesStoreLazy) }
  private val preferencesLongTermStore = lazy { createLongTermStore(preferencesLongTermStoreLazy) }

  private val longTermStore
    get() = preferencesLongTermStore.value

  private val store
    get() = preferencesStore.value

  /**
   * Resets only the pin and the two flags; phone, id, auth key, call centre and location stay as
   * they were.
   */
  override fun clear() {
    store.run {
      putString(PREF_PIN, "")
      putBoolean(PREF_IS_VERIFIED, false)
      putBoolean(PREF_IS_REMEMBERED, false)
    }
  }

  /**
   * Null is stored as false.
   */
  override fun setRemembered(isRemembered: Boolean?) =
    store.putBoolean(PREF_IS_REMEMBERED, isRemembered == true)

  override fun setPin(pin: String?) =
    store.putString(PREF_PIN, pin ?: "")

  /**
   * Worked case: the saved phone is "A" and "B" is passed, so the pin settings are cleared and ""
   * is returned; with a matching phone but a different datacenter code, "" is returned and nothing
   * is cleared.
   */
  override fun getAuthKey(phone: String?, datacenterCode: String?): String =
    longTermStore.run {
      val storedPhone = getString(PREF_PHONE, "")
      // A missing or different phone invalidates the saved pin settings
      if (phone.isNullOrBlank() || phone != storedPhone) {
        // Qualified so the call goes to this class's clear, which resets the session store, rather
        // than to the long-term store receiver.
        this@AuthPreferences.clear()
        return ""
      }

      val storedDatacenterCode = getString(PREF_DATACENTER_CODE, "")
      // A datacenter mismatch rejects the key without touching the pin settings.
      if (datacenterCode.isNullOrBlank() || storedDatacenterCode != datacenterCode)
        return ""

      getString(PREF_AUTH_KEY, "")
    }

  override fun setVerified(isVerified: Boolean?) =
    store.putBoolean(PREF_IS_VERIFIED, isVerified == true)

  /**
   * A null user writes empty strings and 0L for every identity field.
   */
  override fun setUser(user: AuthSession?) =
    store.run {
      putString(PREF_PHONE, user?.phone ?: "")
      putLong(PREF_ID_PHONE, user?.idPhone ?: 0L)
      putString(PREF_AUTH_KEY, user?.authKey ?: "")
      putString(PREF_CALL_CENTRE, user?.callCentre ?: "")
      putString(PREF_LOCATION, JsonHelper.toJson(user?.location))
    }

  /**
   * Nulls are saved as empty strings, so a null phone makes the key unreachable: getAuthKey
   * rejects a blank phone.
   */
  override fun saveAuthKey(phone: String?, datacenterCode: String?, authKey: String?) =
    longTermStore.run {
      putString(PREF_PHONE, phone ?: "")
      putString(PREF_DATACENTER_CODE, datacenterCode ?: "")
      putString(PREF_AUTH_KEY, authKey ?: "")
    }

  /**
   * The authKey read here comes from the session store written by setUser, not the long-term key
   * from saveAuthKey.
   */
  override fun get(): AuthSession =
    store.run {
      val phone = getString(PREF_PHONE, "")
      val idPhone = getLong(PREF_ID_PHONE, 0L)
      val authKey = getString(PREF_AUTH_KEY, "")
      val callCentre = getString(PREF_CALL_CENTRE, "")
      val locationJson = getString(PREF_LOCATION, "")
      val location = JsonHelper.run {
        // If the JSON fails to parse, the error is logged and location falls back to null instead
        // of failing the whole read.
        runCatching {
          gson.fromJson<AuthSession.UserLocation>(locationJson, SessionTypeToken().type)
        }
          .onFailure { logSevereError(it) }
          .getOrNull()
      }
      val pin = getString(PREF_PIN, "")
      // The verified flag becomes skipPin and the remembered flag becomes useBiometrics in the
      // result.
      val isVerified = getBoolean(PREF_IS_VERIFIED, false)
      val isRemembered = getBoolean(PREF_IS_REMEMBERED, false)

      AuthSession(
        phone = phone,
        idPhone = idPhone,
        authKey = authKey,
        callCentre = callCentre,
        location = location,
        pin = pin,
        skipPin = isVerified,
        useBiometrics = isRemembered,
      )
    }

  private companion object {

    /**
     * These strings are the stored keys and can differ from the constant names (location is saved
     * as "city"); changing one loses previously saved data.
     */
    private const val PREF_AUTH_KEY = "authKey"
    private const val PREF_PHONE = "phone"
    private const val PREF_ID_PHONE = "id_phone"
    private const val PREF_CALL_CENTRE = "call_centre"
    private const val PREF_LOCATION = "city"
    private const val PREF_PIN = "pin"
    private const val PREF_IS_VERIFIED = "skip_pin"
    private const val PREF_IS_REMEMBERED = "use_biometrics"
    private const val PREF_DATACENTER_CODE = "datacenter_code"

    /**
     * Both helpers just call the provider's get().
     */
    private fun createLongTermStore(provider: Lazy<PreferenceStorage>): PreferenceStorage =
      provider.get()

    private fun createStore(provider: Lazy<PreferenceStorage>): PreferenceStorage =
      provider.get()
  }
}
