// Part of the Firestore stand-in: how values are stored. Numbers become Long or Double, dates Timestamp,
// enums their name, and other objects a map of their bean properties; toObject() maps them back.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Date

internal object Values {

    /** The fields of a document given as a map or as an object. */
    @Suppress("UNCHECKED_CAST")
    fun fields(data: Any): Map<String, Any?> = encode(data) as? Map<String, Any?>
        ?: throw IllegalArgumentException("A document must be a map or an object, not $data")

    fun encode(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Timestamp, is GeoPoint, is DocumentReference, is FieldValue, is ByteArray -> value
        is Float, is Double -> (value as Number).toDouble()
        is Number -> value.toLong()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to encode(v) }
        is Iterable<*> -> value.map(::encode)
        is Array<*> -> value.map(::encode)
        else -> beanFields(value.javaClass).associate { it.name to encode(it.get(value)) }
    }

    /** Stored form with each server timestamp replaced by the time of the write. */
    @Suppress("UNCHECKED_CAST")
    fun resolve(fields: Map<String, Any?>): Map<String, Any?> {
        val now = Timestamp.now()
        fun resolveValue(value: Any?): Any? = when (value) {
            is FieldValue -> now
            is Map<*, *> -> value.mapValues { resolveValue(it.value) }
            is List<*> -> value.map(::resolveValue)
            else -> value
        }
        return resolveValue(fields) as Map<String, Any?>
    }

    @Suppress("UNCHECKED_CAST")
    fun update(path: String, old: Map<String, Any?>?, changes: Map<String, Any?>): Map<String, Any?> {
        if (old == null) {
            throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
        }
        val updated = old.toMutableMap()
        for ((fieldPath, value) in resolve(fields(changes))) {
            val names = fieldPath.split('.')
            var map = updated
            for (name in names.dropLast(1)) {
                val inner = (map[name] as? Map<String, Any?>)?.toMutableMap() ?: mutableMapOf()
                map[name] = inner
                map = inner
            }
            map[names.last()] = value
        }
        return updated
    }

    /** The value at a dotted field path, or null. */
    fun at(data: Map<String, Any?>?, fieldPath: String): Any? =
        fieldPath.split('.').fold(data as Any?) { value, name -> (value as? Map<*, *>)?.get(name) }

    /** Orders values of one kind (numbers, strings, booleans, timestamps); null for values that don't compare. */
    fun compare(a: Any?, b: Any?): Int? = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is String && b is String -> a.compareTo(b)
        a is Boolean && b is Boolean -> a.compareTo(b)
        a is Timestamp && b is Timestamp -> a.compareTo(b)
        else -> null
    }

    /** Builds an object of the given class from stored fields, through its no-argument constructor. */
    fun <T> toObject(fields: Map<String, Any?>, type: Class<T>): T {
        val constructor = type.getDeclaredConstructor().apply { isAccessible = true }
        val instance = constructor.newInstance()
        for (field in beanFields(type)) {
            if (fields.containsKey(field.name)) {
                field.set(instance, decode(fields[field.name], field.genericType))
            }
        }
        return instance
    }

    @Suppress("UNCHECKED_CAST")
    private fun decode(value: Any?, type: Type): Any? {
        val raw = (if (type is ParameterizedType) type.rawType else type) as? Class<*> ?: return value
        return when {
            value == null -> null
            raw == Int::class.java || raw == Integer::class.java -> (value as Number).toInt()
            raw == Long::class.java || raw == java.lang.Long::class.java -> (value as Number).toLong()
            raw == Float::class.java || raw == java.lang.Float::class.java -> (value as Number).toFloat()
            raw == Double::class.java || raw == java.lang.Double::class.java -> (value as Number).toDouble()
            raw == Date::class.java -> (value as Timestamp).toDate()
            raw.isEnum -> raw.enumConstants.first { (it as Enum<*>).name == value }
            value is Map<*, *> && !Map::class.java.isAssignableFrom(raw) && raw != Any::class.java ->
                toObject(value as Map<String, Any?>, raw)
            else -> value
        }
    }

    private fun beanFields(type: Class<*>): List<Field> =
        generateSequence(type) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
            .onEach { it.isAccessible = true }
            .toList()
}
