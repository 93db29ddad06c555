package app.countries

import app.country3.Country
import app.country3.CountryInfo

/**
 * Пошук країни за MCC або ідентифікатором міста.
 *
 * Усі методи stateless — на вхід передається список країн/коллекція для пошуку.
 */
object CountryLookup {

    /**
     * Визначає країну за ідентифікатором міста.
     *
     * Шукає країну, в списку міст якої є місто з вказаним id.
     *
     * @param cityId Ідентифікатор міста або null
     * @param countries список країн для пошуку
     * @return знайдений об'єкт [Country] або null, якщо країну не знайдено
     */
    fun findCountryByCityId(cityId: Int?, countries: List<Country>?): Country? {
        // A cityId of 0 is treated like null, so no search is done and null is returned.
        if (cityId == null || cityId == 0 || countries.isNullOrEmpty()) {
            return null
        }

        for (item in countries) {
            // Countries are checked in list order, and the first one whose cities contain the id
            // wins. A later country with the same city id is never returned.
            val foundCity = item.cities.find { it.id == cityId }
            if (foundCity != null) {
                return item
            }
        }

        return null
    }

    /**
     * Визначає країну за MCC.
     *
     * Перебирає всі країни та шукає ту, MCC якої (непорожній) збігається з вказаним.
     *
     * @param mcc MCC код або null
     * @param countries список країн для пошуку
     * @return знайдений об'єкт [Country] або null, якщо країну не знайдено
     */
    fun findCountryByMcc(mcc: String?, countries: List<Country>?): Country? {
        if (countries.isNullOrEmpty()) {
            return null
        }

        for (item in countries) {
            // A country with an empty mcc never matches, even when the argument is also empty. A
            // null argument never matches.
            if (item.mcc.isNotEmpty() && item.mcc == mcc) {
                return item
            }
        }

        return null
    }

    /**
     * Переносить зі списку країну з відповідним [mcc] або [countryCode]
     * на початок. Якщо жодна не знайдена — повертає копію списку без змін.
     *
     * Підтримує [Country] та [CountryInfo].
     */
    fun <T> moveMatchingToFront(
        mcc: String?,
        countryCode: String?,
        list: List<T>?,
    ): List<T>? {
        if (list == null) return null
        // The caller's list is copied, so it is never changed. A new list is returned even when
        // nothing matches.
        val result = list.toMutableList()
        // mcc has priority. countryCode is tried only when mcc is null or empty, or when no
        // element has that mcc. Elements that are neither Country nor CountryInfo never match.
        val target = (if (!mcc.isNullOrEmpty()) result.find { mccOf(it) == mcc } else null)
            ?: (if (!countryCode.isNullOrEmpty()) result.find { countryCodeOf(it) == countryCode } else null)
        if (target != null) {
            // The first match moves to the front and the rest keep their order, e.g. [A, B, C]
            // with C matching gives [C, A, B].
            result.remove(target)
            result.add(0, target)
        }
        return result
    }

    private fun mccOf(obj: Any?): String? = when (obj) {
        is Country -> obj.mcc
        is CountryInfo -> obj.mcc
        else -> null
    }

    private fun countryCodeOf(obj: Any?): String? = when (obj) {
        is Country -> obj.countryCode
        is CountryInfo -> obj.code
        else -> null
    }
}
