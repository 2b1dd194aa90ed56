/*
 * A marker interface with no members that makes every implementing entity java.io.Serializable.
 */
package com.prinora.domain.entity

import java.io.Serializable

interface BaseEntity : Serializable {
}
