/*
 * Holds one process-wide, mutable country code list that any caller may replace.
 */
package com.dravitro.utils

import com.dravitro.model.CountryCodeModel

object CacheManager {
    var countryCodeList = arrayListOf<CountryCodeModel>()
}
