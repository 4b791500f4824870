/*
 * Encodes one fully filled event with the shared crash Json and CrashReportSerializer, then checks
 * fields in the output that event() never sets: level, user ip_address and sdk version. The output
 * is decoded and encoded again, and the two strings must match. Selected decoded fields are
 * compared too, including nulls and defaults. A second test removes a required field at the top
 * level, then one inside debug_meta, and expects MissingFieldException for each.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashPayloadSerializationTest {

    /**
     * The same Json configuration the SDK uses for crash payloads, so the test covers its
     * settings.
     */
    private val json = CrashJsonHolder.json

    /**
     * One stacktrace is shared by the exception and the main thread. Its frames mix null, false
     * and true flags. The second thread has no name and no stacktrace, so the round trip must keep
     * those nulls.
     */
    private fun event(): SentryEvent {
        val stacktrace = SentryStacktrace(
            listOf(
                SentryStackFrame("run", "java.lang.Thread", "Thread.java", 1012, null, false),
                SentryStackFrame("onClick", "com.example.Game", "Game.kt", 42, false, true),
            ),
        )
        return SentryEvent(
            "0123456789abcdef0123456789abcdef",
            1_700_000_000L,
            ExtraData(),
            ExceptionValues(
                listOf(
                    SentryException("IllegalStateException", "java.lang", "boom", 2L, SentryMechanism("UncaughtExceptionHandler"), stacktrace),
                ),
            ),
            ThreadValues(listOf(SentryThread(2L, true, "main", stacktrace), SentryThread(7L, false, null, null))),
            DebugMeta(listOf(ProguardDebugImage("c0ffee00-0000-4000-8000-000000000001"))),
            Contexts(
                AppContext("com.example.game", "Game", "1.2.3", "123", "release"),
                DeviceContext("Pixel 8", "Google", "arm64-v8a", "en_US", 2400, 1080, false),
                OsInfo("Android", "15", "AP3A", 35),
                HardwareInfo("ART", "2.1.0"),
                TraceContext("trace0123456789abcdef0123456789", "span0123456789ab"),
            ),
            mapOf("platform" to "android", "appVersionMismatch" to "false"),
            mapOf("pid" to "4242"),
        )
    }

    @Test
    fun eventRoundTripsThroughTheSerializers() {
        val encoded = json.encodeToString(CrashReportSerializer, event())
        val root = json.parseToJsonElement(encoded).jsonObject
        assertEquals("0123456789abcdef0123456789abcdef", root["event_id"]!!.jsonPrimitive.content)
        // event() supplies neither level nor ip_address nor the sdk version. The serializer or the
        // model's defaults fill them in.
        assertEquals("fatal", root["level"]!!.jsonPrimitive.content)
        assertEquals("{{auto}}", root["user"]!!.jsonObject["ip_address"]!!.jsonPrimitive.content)
        assertEquals("4.12.0", root["sdk"]!!.jsonObject["version"]!!.jsonPrimitive.content)

        val decoded = json.decodeFromString(CrashReportSerializer, encoded)
        // Comparing the encoded strings covers every field and its order at once, without relying
        // on equals of the nested classes.
        assertEquals(encoded, json.encodeToString(CrashReportSerializer, decoded))
        assertEquals(1_700_000_000L, decoded.timestamp)
        // The user object, written out with ip_address, decodes back to a default ExtraData.
        assertEquals(ExtraData(), decoded.user)
        assertEquals(SentryTransactionInfo(), decoded.transactionInfo)
        // The values are stored under a wider element type, so each one is cast back.
        val exception = decoded.exception.values.single() as SentryException
        assertEquals("boom", exception.value)
        assertEquals("UncaughtExceptionHandler", exception.mechanism!!.value)
        val frame = (exception.stacktrace!!.frames[1] as SentryStackFrame)
        assertEquals("onClick", frame.function)
        assertEquals(42, frame.lineno)
        assertEquals(true, frame.inApp)
        // The background thread keeps its id. Its null name and stacktrace stay null after
        // decoding, rather than turning into empty values.
        val background = decoded.threads.values[1]
        assertEquals(7L, background.id)
        assertNull(background.name)
        assertNull(background.stacktrace)
        assertEquals("c0ffee00-0000-4000-8000-000000000001", decoded.debugMeta.images.single().uuid)
        assertEquals(OsInfo("Android", "15", "AP3A", 35), decoded.contexts.os)
        assertEquals(1080, decoded.contexts.device.screenWidthPixels)
        assertEquals("span0123456789ab", decoded.contexts.trace.spanId)
        assertEquals(mapOf("pid" to "4242"), decoded.extra)
    }

    @Test
    fun missingRequiredFieldsFailDecoding() {
        val root = json.parseToJsonElement(json.encodeToString(CrashReportSerializer, event())).jsonObject
        // Removes the key from the map, so the event_id field is absent from the JSON rather than
        // null.
        val withoutEventId = JsonObject(root - "event_id").toString()
        assertThrows(MissingFieldException::class.java) {
            json.decodeFromString(CrashReportSerializer, withoutEventId)
        }
        // The image has its type but no uuid, so the missing field sits two levels down.
        val debugMeta = JsonObject(mapOf("images" to json.parseToJsonElement("""[{"type":"proguard"}]""")))
        // Adding the pair replaces debug_meta, and the rest of the event stays valid.
        val withoutImageUuid = JsonObject(root + ("debug_meta" to debugMeta)).toString()
        assertThrows(MissingFieldException::class.java) {
            json.decodeFromString(CrashReportSerializer, withoutImageUuid)
        }
    }
}
