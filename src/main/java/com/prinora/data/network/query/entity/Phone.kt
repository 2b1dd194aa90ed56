/*
 * Data class pairing a phone number string with its country string.
 */
package com.prinora.data.network.query.entity

data class Phone(val number: String, val country: String)
