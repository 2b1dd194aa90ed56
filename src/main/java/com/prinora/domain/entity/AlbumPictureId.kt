/*
 * Typed wrapper for an album picture's string id, kept distinct from plain strings.
 */
package com.prinora.domain.entity

inline class AlbumPictureId(val value: String) : BaseEntity
