/*
 * Gson targets for a JSON body of records, each item carrying one fields.groupLink string.
 */
package com.belvitro.lotterypapers.model

data class WhatsAppGroupLinkResponse(val records: List<WhatsAppGroupLinkResponseRecordsItem>)

data class WhatsAppGroupLinkResponseRecordsItem(val fields: WhatsAppGroupLinkFields)

data class WhatsAppGroupLinkFields(val groupLink: String)
