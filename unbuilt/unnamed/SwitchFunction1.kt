/*
 * Acts as a single function object whose behavior is chosen by index: invoke casts its argument to
 * the type that index expects and runs one branch. Several branches read a config from a
 * LaunchScope's state and launch actions under keys. Others register serializers, build list-based
 * functions after checking the argument count, or look up serializers for a KClass. An argument of
 * the wrong type for the index fails at the cast.
 */
package unnamed

import com.mibefen.sdk.configuration.model.adapter.RefAdapterItemConfigDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.inmobi.media.Ll
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay
import java.nio.charset.Charset
import kotlin.Pair
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlin.text.Charsets
import org.json.JSONObject

class SwitchFunction1(val index: Int) : (Any?) -> Any? {

    /**
     * The TimestampKeys argument is not used; this constructor always selects index 1.
     */
    constructor(keys: TimestampKeys) : this(1)

    override fun invoke(x: Any?): Any? = when (index) {
        0 -> FullScreenWebViewDisplay.d(x as DisplayMessage)
        1 -> {
            x as ChangeSet
            val changeKey = TimestampKeys.changeKey
            val s = x.snapshot()
            val _store = x.store

            var nextChangeMillis = 0L

            // For each Set value: if it lacks the current formatted timestamp, the key is removed
            // from the store and a change is marked. Otherwise the entry is replaced by a set
            // holding only that timestamp, and the entry is counted.
            for ((key, value) in s) {
                if (value is Set<*>) {
                    value as Set<Any>
                        val now = TimestampKeys.format(System.currentTimeMillis())
                        if (!value.contains(now)) {
                            x.markChanged()
                            _store.remove(key)
                        } else {
                            x.put(
                                key,
                                java.util.Set.of(now)
                            )
                            nextChangeMillis++
                        }
                }
            }

            // nextChangeMillis counts the kept entries. A count of zero removes changeKey;
            // otherwise the count is stored under it, so two kept entries store 2L.
            if (nextChangeMillis == 0L) {
                x.markChanged()
                _store.remove(changeKey)
            } else {
                x.put(changeKey, nextChangeMillis)
            }
            null
        }

        // Reads a SessionConfig from the scope state and launches four actions: the enabled flag,
        // the first list, and the second list twice, with third argument 0 under the request-error
        // key and 1 under the response-error key.
        2 -> {
            x as LaunchScope
            val config = x.state as SessionConfig
            val get = config.first.toList()
            val appendFlags = config.second.toList()
            val p = config.enabled

            x.launch(ConfigKeys.enabled, EnabledAction(p, null))
            x.launch(VariantHolder2.VARIANT_19, ListAction(get, null, 4))
            x.launch(ActionKeys.REQUEST_ERROR, ItemAction(appendFlags, null, 0))
            x.launch(ActionKeys.RESPONSE_ERROR, ItemAction(appendFlags, null, 1))
            Unit
        }

        3 -> {
            x as PhaseState

            Schedulers.Default
            // Adds one request-phase interceptor, then two response-phase interceptors; the
            // ActionBlock is registered before the second PhaseBlock.
            x.requestPipeline.intercept(
                PhaseKeys.REQUEST_PHASE,
                PhaseBlock(3, null, 0)
            )
            x.responsePipeline.intercept(
                PhaseKeys.RESPONSE_PHASE,
                ActionBlock(x, null)
            )
            x.responsePipeline.intercept(
                PhaseKeys.RESPONSE_PHASE,
                PhaseBlock(3, null, 1)
            )
            Unit
        }

        // Indices 4 and 5 only return Unit.
        4 -> {
            Unit
        }

        5 -> {
            Unit
        }

        6 -> {
            x as LaunchScope
            val config = x.state as CharsetConfig
            // Charsets that have a quality are ordered with SwitchComparator(7), and those without
            // one are ordered with SwitchComparator(6).
            val weighted = config.qualities.toList().sortedWith(SwitchComparator(7))
            val fallback = config.fallbackCharset
            val acceptList = config.charsets
            val unweighted = ArrayList<Charset>()
            // Keeps the accepted charsets that have no quality entry.
            for (c in acceptList) {
                if (!config.qualities.containsKey(c)) {
                    unweighted.add(c)
                }
            }
            val sortedUnweighted = unweighted.sortedWith(SwitchComparator(6))
            val stringBuilder = StringBuilder()
            for (i in sortedUnweighted) {
                if (stringBuilder.length > 0) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(CharsetNames.nameOf(i))
            }

            // Unweighted names come first with no q parameter, then the weighted ones as
            // name;q=value, all separated by commas.
            for ((s, q) in weighted) {
                if (stringBuilder.length > 0) {
                    stringBuilder.append(",")
                }
                val d = q.toDouble()
                check(0.0 <= d && d <= 1.0)
                // Rounds to two decimals: 0.456 becomes 46 / 100 = 0.46.
                val param = (100.0f * q).roundToInt() / 100.0
                stringBuilder.append(CharsetNames.nameOf(s) + ";q=" + param)
            }

            // When both lists are empty, the header holds only the fallback charset's name.
            if (stringBuilder.isEmpty()) {
                stringBuilder.append(CharsetNames.nameOf(fallback))
            }

            val second = stringBuilder.toString()
            // The charset passed on is the first unweighted one, else the first weighted one, else
            // UTF-8.
            val firstOrNull = sortedUnweighted.firstOrNull()
                ?: weighted.firstOrNull()?.first
                ?: Charsets.UTF_8

            // Launches the built header value with the chosen charset, then a response-body action
            // carrying the fallback charset.
            x.launch(VariantHolder2.VARIANT_18, HeaderValueAction(second, firstOrNull, null))
            x.launch(ActionKeys.RESPONSE_BODY, CharsetAction(fallback, null))
            Unit
        }

        7 -> {
            x as LaunchScope
            x.state as SendConfig

            x.launch(VariantHolder2.VARIANT_19, ListAction(x, null, 6))
            Unit
        }

        8 -> {
            x as LaunchScope

            x.launch(VariantHolder2.VARIANT_20, ListAction(x, null, 7))
            Unit
        }

        9 -> {
            x as LaunchScope

            // Copies every RetryConfig field into one RetryAction, launched under VARIANT_19
            // together with the scope itself.
            val config = x.state as RetryConfig
            val shouldRetry = config.shouldRetry
            val shouldRetryOnException = config.shouldRetryOnException
            val delayMillis = config.delayMillis
            val requestModifier = config.requestModifier
            val maxRetries = config.maxRetries
            val delayHandler = config.delayHandler

            x.launch(
                VariantHolder2.VARIANT_19,
                RetryAction(shouldRetry, shouldRetryOnException, maxRetries, delayMillis, delayHandler, x, requestModifier, null)
            )
            Unit
        }

        10 -> {
            x as LaunchScope

            // The three parts of the RangeConfig go unchanged into one ActionBlock.
            val config = x.state as RangeConfig
            val get = config.first
            val s1 = config.second
            val s2 = config.third
            x.launch(
                VariantHolder2.VARIANT_19, ActionBlock(get, s1, s2, null)
            )
            Unit
        }

        11 -> {
            x as ProtoWriter

            // Registers five providers under JSON element names, using SerializerIndex 8 to 12 in
            // that order.
            x.register("JsonPrimitive", SerializerProvider(SerializerIndex(8)))
            x.register("JsonNull", SerializerProvider(SerializerIndex(9)))
            x.register("JsonLiteral", SerializerProvider(SerializerIndex(10)))
            x.register("JsonObject", SerializerProvider(SerializerIndex(11)))
            x.register("JsonArray", SerializerProvider(SerializerIndex(12)))
            Unit
        }

        12 -> {
            x as Map.Entry<String, kotlinx.serialization.json.b>
            val key = x.key
            val value = x.value

            // Formats a map entry as a quoted key, a colon, and the value's string form.
            buildString {
                printQuoted(key)
                append(':')
                append(value)
            }
        }

        13 -> {
            Ll.a(x as Pair<Nothing, Nothing>)
        }

        // Indices 14, 15 and 18 wrap the argument list in a ListFunction with selector 12, 11 and
        // 13 respectively; index 18 first requires an even count.
        14 -> {
            x as List<Nothing>
            ListFunction(x, 12)
        }

        15 -> {
            x as List<Nothing>
            ListFunction(x, 11)
        }

        // Indices 16 and 17 expect exactly one function argument and wrap it in NullCheck, with 1
        // for the IsNull form and 0 for the IsNotNull form.
        16 -> {
            x as List<*>

            if (x.size != 1) {
                Preconditions.fail(
                    "IsNull function should have exactly 1 params," +
                            " but %d were given.", x.size
                )
            }
            NullCheck(1, x[0] as Function1<Any?, Any?>)
        }

        17 -> {
            x as List<*>

            if (x.size != 1) {
                Preconditions.fail(
                    "IsNotNull function should have exactly 1 params," +
                            " but %d were given.", x.size
                )
            }
            NullCheck(0, x[0] as Function1<Any?, Any?>)
        }

        18 -> {
            x as List<Nothing>

            if (x.size % 2 != 0) {
                Preconditions.fail(
                    "Function should have even number of params," +
                            " but %d were given.", x.size
                )
            }
            ListFunction(x, 13)
        }

        19 -> {
            x as ContextHolder
            x.resolve()
        }

        20 -> {
            x as JSONObject
            RefAdapterItemConfigDetails(x)
        }

        21 -> {
            RefAdapterItemConfigDetails.a(x as String)
        }

        22 -> {
            RefAdapterItemConfigDetails.b(x as String)
        }

        23 -> {
            RefJsonConfigAdNetworksDetails.a(x as String)
        }

        24 -> {
            // Returns a fresh iterator over the given sequence.
            val list = x as Sequence<*>
            list.iterator()
        }

        // Index 25 returns its argument unchanged.
        25 -> {
            x
        }

        26 -> {
            // True only when x is an instance of that class, so null gives false.
            io.bidmachine.analytics.internal.h.a::class.java.isInstance(x)
        }

        // Index 27 reports whether the argument is null.
        27 -> {
            x == null
        }

        28 -> {
            x as KClass<Any>
            // Looks up a serializer for the class. When none is found, an interface falls back to
            // InterfaceSerializer and any other class gives null.
            val classSerializer = x.serializerOrNull()

            classSerializer
                ?: if (x.java.isInterface)
                    InterfaceSerializer(x)
                else null
        }

        else -> {

            // Every index not matched above lands here. It does the same lookup as index 28 but
            // returns the result in its nullable form.
            x as KClass<Any>
            (x.serializerOrNull()
                ?: if (x.java.isInterface) InterfaceSerializer(
                    x
                ) else null)?.nullable
        }
    }
}
