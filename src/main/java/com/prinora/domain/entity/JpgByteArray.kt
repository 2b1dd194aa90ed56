package com.prinora.domain.entity

/**
 * Jpeg byte array
 */
inline class JpgByteArray(val data: ByteArray)
