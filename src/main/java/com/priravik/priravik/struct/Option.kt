/*
 * Holds one priced, configurable option: Gson fills its settings from the annotated JSON keys, and
 * value holds what is entered for it. resolveVisibility decides from visibleParams and an
 * OrderDetails whether the option is shown, while hasMinMaxValidation, getValidationMessage,
 * isRequiredMissing and isValueValid, which hands off to OptionValidator, judge the entered value.
 * clone() makes the shallow copies Carrier.copy relies on. The Parcel constructor reads fields
 * positionally, so its argument order, the primary constructor order and writeToParcel must all
 * agree.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.applinks.AppUtils
import app.res.StringRes
import app.text.formatDecimal
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.OptionValidator
import dto.KeyValueDto

class Option constructor(
        @SerializedName("ID")
        var id: Int = 0,

        @SerializedName("Key")
        var key: String? = null,

        @SerializedName("Name")
        var name: String? = null,

        @SerializedName("Price")
        var price: Double = 0.0,

        @SerializedName("Type")
        var type: String? = "boolean",

        @SerializedName("List")
        var list: List<KeyValueDto>? = null,

        @SerializedName("Rem")
        var description: String? = null,

        @SerializedName("PriceTextSelected")
        var priceTextSelected: String? = null,

        @SerializedName("SelectedKey")
        private var selectedKey: String? = null,

        @SerializedName("UseNoRepeat")
        var useNoRepeat: Int = 0,

        @SerializedName("SuggestBeforeCreate")
        var suggestBeforeCreate: Boolean = false,

        @SerializedName("Visible")
        var visible: Boolean = true,

        @SerializedName("Value")
        var value: String? = null,

        @SerializedName("Hint")
        var hint: String? = null,

        @SerializedName("Required")
        var required: String? = null,

        @SerializedName("Min")
        var min: String? = null,

        @SerializedName("Max")
        var max: String? = null,

        @SerializedName("MinMaxValidation")
        var minMaxValidation: String? = null,

        @SerializedName("ShowingPlace")
        var showingPlace: String? = "additional_screen",

        @SerializedName("VisibleParams")
        var visibleParams: OptionVisibleParams? = null,

        @SerializedName("ShowCurrency")
        var showCurrency: Boolean = false

) : Parcelable, Cloneable {

    fun getSelectedKey(): String? = selectedKey
    fun setSelectedKey(selectedKey: String?) {
        this.selectedKey = selectedKey
    }

    // The first condition that does not match the order yields the alternative visibility type
    fun resolveVisibility(orderObject: OrderDetails?): VisibilityType {
        // Without visibleParams the option is visible whatever the order holds.
        val params = visibleParams ?: return VisibilityType.VISIBLE

        // With no order to test, the default type is returned and none of the conditions are
        // checked.
        if (orderObject == null) {
            return params.defaultVisibleType ?: VisibilityType.VISIBLE
        }

        // A null params block is replaced by a freshly constructed VisibleParams, so the checks
        // below still run on an object.
        val adressActionData = params.params ?: VisibleParams()

        // A null condition is skipped. A set list that lacks the order's comment returns the
        // alternative type: list ["a", "b"] with comment "c" returns visibleType, or HIDDEN when
        // that is null.
        adressActionData.firstAddressTypes?.let {
            if (!it.contains(orderObject.comment)) {
                return params.visibleType ?: VisibilityType.HIDDEN
            }
        }

        // preliminary must equal the order's isRequired; any mismatch returns the alternative type
        // at once, so later conditions are not reached.
        adressActionData.preliminary?.let {
            if (it != orderObject.isRequired) {
                return params.visibleType ?: VisibilityType.HIDDEN
            }
        }

        // cashPaymentType is matched against isAvailable in the same way.
        adressActionData.cashPaymentType?.let {
            if (it != orderObject.isAvailable) {
                return params.visibleType ?: VisibilityType.HIDDEN
            }
        }
        // Reached only when every set condition matched the order.
        return params.defaultVisibleType ?: VisibilityType.VISIBLE
    }

    // The copy shares list and visibleParams with this option, so changes inside those objects
    // show on both; the other fields are values or immutable strings.
    public override fun clone(): Option {
        return Option().also {o ->
            o.id = id
            o.key = key
            o.name = name
            o.price = price
            o.type = type
            o.list = list
            o.description = description
            o.priceTextSelected = priceTextSelected
            o.selectedKey = selectedKey
            o.useNoRepeat = useNoRepeat
            o.suggestBeforeCreate = suggestBeforeCreate
            o.visible = visible
            o.value = value
            o.hint = hint
            o.required = required
            o.min = min
            o.max = max
            o.minMaxValidation = minMaxValidation
            o.showingPlace = showingPlace
            o.visibleParams = visibleParams
            o.showCurrency = showCurrency
        }
    }

    // Arguments are positional and follow the primary constructor, so they read the same sequence
    // writeToParcel writes; Booleans arrive as ints where any non-zero is true.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readInt().let {
                // A 0 flag means a null list; otherwise a size follows and each entry is read by
                // EntryParcelSerializer.
                if (it == 0) null else parcel.readInt().let { size ->
                    ArrayList<KeyValueDto>(size).also { array ->
                        for (i in 0 until size) {
                            array.add(EntryParcelSerializer.readFromParcel(parcel))
                        }
                    }
                }
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let {
                // visibleParams is flag-prefixed like the list, and OptionVisibleParams reads its
                // own fields right after the flag.
                if (it == 0) null else OptionVisibleParams.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt() != 0
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Option

        if (id != other.id) return false
        if (key != other.key) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (type != other.type) return false
        if (!AppUtils.sameElements(list, other.list)) return false
        if (description != other.description) return false
        if (priceTextSelected != other.priceTextSelected) return false
        if (selectedKey != other.selectedKey) return false
        if (useNoRepeat != other.useNoRepeat) return false
        if (suggestBeforeCreate != other.suggestBeforeCreate) return false
        if (visible != other.visible) return false
        if (value != other.value) return false
        if (hint != other.hint) return false
        if (required != other.required) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (minMaxValidation != other.minMaxValidation) return false
        if (showingPlace != other.showingPlace) return false
        if (visibleParams != other.visibleParams) return false
        if (showCurrency != other.showCurrency) return false

        return true
    }

    // Mixes the same fields that equals compares, multiplying by 31 at each step.
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (list?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (priceTextSelected?.hashCode() ?: 0)
        result = 31 * result + (selectedKey?.hashCode() ?: 0)
        result = 31 * result + useNoRepeat
        result = 31 * result + suggestBeforeCreate.hashCode()
        result = 31 * result + visible.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (min?.hashCode() ?: 0)
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (minMaxValidation?.hashCode() ?: 0)
        result = 31 * result + (showingPlace?.hashCode() ?: 0)
        result = 31 * result + (visibleParams?.hashCode() ?: 0)
        result = 31 * result + showCurrency.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getValidationMessage(context: Context):String {
        // A non-blank custom message wins over the built ones.
        if (!minMaxValidation.isNullOrBlank()) return minMaxValidation!!
        // With both bounds set, the range message gets min and max: min "1", max "10" gives
        // validationRange formatted with "1" and "10".
        if (!min.isNullOrBlank() && !max.isNullOrBlank()) return context.getString(StringRes.validationRange, min, max)
        // Otherwise a non-blank min picks the minimum message; every other case falls to the
        // maximum message with max as given.
        return if (!min.isNullOrBlank()) context.getString(StringRes.validationMin, min ) else context.getString(StringRes.validationMax, max)
    }

    val priceTextFormatted: String
        get() {
            // Each "@price" in the template becomes formatDecimal(price), so "from @price" with
            // price 150.0 becomes "from " plus the formatted 150.0; a null template yields an
            // empty string rather than null.
            return priceTextSelected?.replace("@price", formatDecimal(price)) ?: ""
        }

    fun hasMinMaxValidation(): Boolean {
        // True when either bound is non-blank; min " " with max null gives false.
        return !min.isNullOrBlank() || !max.isNullOrBlank()
    }

    // Field order here is the contract with the Parcel constructor; a new field has to go at the
    // same position in both.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeDouble(price)
        parcel.writeString(type)
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // with brings EntryParcelSerializer into scope so its writeToParcel for each entry is
            // used, pairing with readFromParcel on the reading side.
            it.forEach { i -> with(EntryParcelSerializer) { i.writeToParcel(parcel, flags) } }
        } ?: parcel.writeInt(0)
        parcel.writeString(description)
        parcel.writeString(priceTextSelected)
        parcel.writeString(selectedKey)
        parcel.writeInt(useNoRepeat)
        // Booleans are stored as 1 or 0.
        parcel.writeInt(if (suggestBeforeCreate) 1 else 0)
        parcel.writeInt(if (visible) 1 else 0)
        parcel.writeString(value)
        parcel.writeString(hint)
        parcel.writeString(required)
        parcel.writeString(min)
        parcel.writeString(max)
        parcel.writeString(minMaxValidation)
        parcel.writeString(showingPlace)
        visibleParams?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (showCurrency) 1 else 0)
    }

    fun isRequiredMissing(): Boolean {
        // Any non-blank required text marks the option as required. Only a null value counts as
        // missing, so an empty string passes, and hidden options are never reported: required "1",
        // value null, visible true gives true.
        return !required.isNullOrBlank() && value == null && visible
    }

    fun isValueValid(): Boolean {
        // Passes this option and its current value to OptionValidator, which decides validity.
        return OptionValidator.isValueValid(this, value)
    }

    // The companion is named CREATOR so Android finds it as the static creator when unparceling an
    // Option.
    companion object CREATOR : Parcelable.Creator<Option> {
        override fun createFromParcel(parcel: Parcel): Option {
            return Option(parcel)
        }

        override fun newArray(size: Int): Array<Option?> {
            return arrayOfNulls(size)
        }
    }
}
