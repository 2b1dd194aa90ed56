/*
 * Pairs an image path with its width and height in pixels.
 */
package com.prinora.domain.entity

data class ImageData(
        val path: String,
        val width: Int,
        val height: Int
)
