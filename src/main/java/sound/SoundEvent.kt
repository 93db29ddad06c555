package sound

/** The events the app plays an alert sound for. */
enum class SoundEvent {
    ConfirmDriver;

    companion object {
        /** The event of that name, null for any other name. */
        fun fromName(name: String): SoundEvent? = entries.firstOrNull { it.name == name }
    }
}
