package p.haeg.adapter

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.StringReader

/**
 * Reads VAST documents with the platform's pull parser; text that is not well-formed XML, or whose
 * root element is not VAST, throws XmlPullParserException.
 */
object VastParser {

    /**
     * Each match runs lazily from a <VAST start tag to the first closing tag after it. The [\s>]
     * keeps longer tag names that begin with VAST from matching.
     */
    private val vastDocument = Regex("<VAST[\\s>].*?</VAST>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))

    /** Checks that [vastContent] is one well-formed VAST document and returns it, trimmed. */
    @JvmStatic
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseVast(vastContent: String?): String {
        // A null input throws the same exception as bad XML, so callers catch one type.
        val xml = vastContent?.trim() ?: throw XmlPullParserException("No VAST content")
        readTexts(xml)
        return xml
    }

    /**
     * The http(s) URLs that the VAST's elements hold as text or CDATA (media files, click-throughs,
     * tracking and impression URLs), in document order.
     */
    @JvmStatic
    @Throws(XmlPullParserException::class, IOException::class)
    fun extractLinks(vastXml: String): Set<String> =
        readTexts(vastXml).filterTo(LinkedHashSet()) { it.startsWith("http://") || it.startsWith("https://") }

    /**
     * Each VAST document found in [text], in order; one that is not well-formed throws, so none is
     * returned.
     */
    @JvmStatic
    @Throws(XmlPullParserException::class, IOException::class)
    fun splitVastXml(text: String): List<String> =
        vastDocument.findAll(text).map { it.value }.toList().onEach { readTexts(it) }

    /** Parses the whole document and returns the trimmed, non-empty text of its elements. */
    private fun readTexts(xml: String): List<String> {
        val parser = Xml.newPullParser()
        // With namespaces off, parser.name is the raw tag name, including any prefix.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        val texts = ArrayList<String>()
        var event = parser.next()
        // The VAST start tag must be the first event, matched without regard to case.
        if (event != XmlPullParser.START_TAG || !parser.name.equals("VAST", ignoreCase = true)) {
            throw XmlPullParserException("The root element is not VAST")
        }
        while (event != XmlPullParser.END_DOCUMENT) {
            // Text that is only whitespace is dropped. CDATA also arrives as TEXT from next(), so
            // URLs inside CDATA are read too.
            if (event == XmlPullParser.TEXT) parser.text?.trim()?.takeIf { it.isNotEmpty() }?.let { texts.add(it) }
            event = parser.next()
        }
        return texts
    }
}
