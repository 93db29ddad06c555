package sound

/** The events the app plays an alert sound for. */
enum class SoundEvent {
    ConfirmDriver,
}
