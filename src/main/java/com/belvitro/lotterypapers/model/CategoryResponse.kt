/*
 * Gson targets for a JSON body of records, each holding a fields.name string.
 */
package com.belvitro.lotterypapers.model

data class CategoryResponse(val records: List<CategoryRecordsItem>)

data class CategoryRecordsItem(val fields: CategoryFields)

data class CategoryFields(val name: String)
