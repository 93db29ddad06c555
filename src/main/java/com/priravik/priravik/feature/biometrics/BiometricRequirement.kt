package com.priravik.priravik.feature.biometrics

/**
 * Класс для задания требований для биометрической аутентификации.
 */
enum class BiometricRequirement {

    /**
     * Биометрия отключена.
     */
    DISABLED,

    /**
     * Биометрия опциональна для прохождения.
     */
    OPTIONAL,

    /**
     * Биометрия является необходимой для прохождения.
     */
    REQUIRED
}
