package com.moloco.sdk.acm.http

import kotlinx.serialization.json.JsonBuilder

/**
 * Settings for a [kotlinx.serialization.json.Json] instance, chosen by [kind]; kind 3 (the only
 * one called) configures CrashJsonHolder's Json for the crash payload. The payload serializers
 * leave out a value equal to its default unless the format asks for defaults, and those defaults
 * (platform "java", level "fatal", the SDK name, the "{{auto}}" user address) are what the crash
 * endpoint reads, so they are written out.
 */
class LazyValueFactory(private val kind: Int) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        // Other kinds leave the builder untouched, so their Json keeps the library default of
        // skipping default-valued fields.
        when (kind) {
            3 -> builder.encodeDefaults = true
        }
    }
}
