/*
 * Empty marker interface that most classes in this package implement, so they can be handled under
 * one type.
 */
package app.data.entity

interface RoomEntity
