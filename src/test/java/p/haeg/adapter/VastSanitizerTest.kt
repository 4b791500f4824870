/*
 * Tests sanitizeVast on a JSON object's "ge_vast_content": each HTMLResource element, even one
 * spanning line breaks, is cut while other elements stay, and the same object comes back.
 */
package p.haeg.adapter

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VastSanitizerTest {

    @Test
    fun stripsEachHtmlResourceAndKeepsTheRest() {
        val vast = JSONObject().put(
            "ge_vast_content",
            "<Creative><HTMLResource>a</HTMLResource><StaticResource>s</StaticResource>" +
                "<HTMLResource>\n<div>b</div>\n</HTMLResource></Creative>"
        )
        val result = sanitizeVast(vast)
        assertSame(vast, result)
        assertEquals("<Creative><StaticResource>s</StaticResource></Creative>", result!!.getString("ge_vast_content"))
    }

    @Test
    fun nullAndMissingContent() {
        // A null object gives null; a missing key gives "".
        assertNull(sanitizeVast(null))
        assertEquals("", sanitizeVast(JSONObject())!!.getString("ge_vast_content"))
    }
}
