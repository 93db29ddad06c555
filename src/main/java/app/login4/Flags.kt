/*
 * Bundles many switches and settings into one immutable value. Most are Booleans, but several are
 * Ints, and nothing here limits their range. pinSectorRadius is a numeric setting rather than an
 * on/off switch. The isActiveSession extension on LoginData reads showNewOrderDesignWithMap and
 * falls back to false when LoginData or its flags are null.
 */
package app.login4

/**
 * The last two parameters default to false, so a caller may omit them. As a data class, its
 * equality, hashCode and copy cover every parameter.
 */
data class Flags(
        val emailSubscription: Int,
        val openSearchSourcePoint: Boolean,
        val order4OtherPhones: Boolean,
        val needOpenTripsTab: Int,
        val enablePromo: Int,
        val enableUseNewPremiumProgram: Int,
        val centerMapToAddress: Boolean,
        val entranceRequired: Boolean,
        val cardBindingAllowed: Boolean,
        val hidePatronymic: Int,
        val hideSurname: Int,
        val askBrariTix: Boolean,
        val sosEnabled: Boolean,
        val needShowDialogWithSuggestedCity: Boolean,
        val needShowPromoViewInAuth: Boolean,
        val tariffDescriptionEnabled: Boolean,
        val needShowDialogOnRepeatedOrderCreate: Boolean,
        val showNewOrderDesignWithMap: Boolean,
        val changeCity: Boolean,
        val deniedCreateOrder: Boolean,
        val isTestGroup: Boolean,
        val showCPFScreen: Boolean,
        val identityRequired: Boolean,
        val identityRequiredForBank: Boolean,
        val isProfileDeletionRequested: Boolean,
        val isProfileDeletionAbility: Boolean,
        val addressesList4FirstPoint: Boolean,
        val addressesList4OtherPoints: Boolean,
        val disableCustomNotification: Boolean,
        val pinSectorRadius: Int,
        val fullStateCreatePanel: Boolean,
        val allowSayAddressToDriverField: Boolean,
        val isTelbeVexEnabled: Boolean = false,
        val calculateWithoutDestination: Boolean = false)
