/*
 * Sends "contacts:CreateContacts" with a list of strings and turns the returned contacts into User
 * objects. parseData reads the array data.createContacts.contacts. It passes each element's "user"
 * object to parseUser and marks every resulting user as both a Wola user and a contact of the
 * caller.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest
import app.util.parseUser
import com.prinora.domain.entity.User

class CreateContactsMutation(variables: Variables): BaseVariablesQuery<CreateContactsMutation.Variables>(variables) {

    override val operationName = "contacts:CreateContacts"

    private val requiresAuth = true


    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    override fun parseData(response: String): List<User> {
        val json = parseResponse(response).getJSONObject("data").getJSONObject("createContacts")

        val contactsJson = json.getJSONArray("contacts")
        // The list is sized to the array length and filled in the same order as the array. For
        // example, three contacts give three users in the same order, and an empty array gives an
        // empty list.
        val contactsHolder: MutableList<User> = ArrayList(contactsJson.length())
        for (i in 0 until contactsJson.length()) {
            val user = parseUser(contactsJson.getJSONObject(i).getJSONObject("user"))
            // Both flags are set on every parsed user regardless of what parseUser produced, so
            // the response never decides their values.
            user.isWolaUser = true
            user.isMyContact = true

            contactsHolder.add(user)
        }
        return contactsHolder
    }

    data class Variables(val contacts: List<String>): AbstractGraphQlRequest.GraphQlMarker
}
