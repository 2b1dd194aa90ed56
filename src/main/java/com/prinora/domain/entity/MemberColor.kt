/*
 * Wraps a member colour as a typed Int.
 */
package com.prinora.domain.entity

inline class MemberColor(val value: Int)
