/*
 * Enumerates five thumbnail size options; ordinal order follows declaration, XS first.
 */
package com.prinora.domain.entity

enum class ThumbnailsSize {
    XS, S, M, L, XL
}
