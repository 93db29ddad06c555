/*
 * Profile sections, each paired with a fixed string value.
 */
package app.analytics

enum class ProfileSection(val value: String) {
    PAYMENT_METHODS("paymentMethods"),
    ACCOUNT_INFO("accountInfo"),
    MENU("menu");
}
