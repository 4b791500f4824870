/*
 * Supplies the request's HTML, with file URLs rewritten and then encoded, each time it is invoked.
 */
package p.haeg.adapter

class HtmlValueProvider(
    private val params: AdRequest3
) : () -> String? {
    override fun invoke(): String? {
        val html = HtmlFileUrlEnricher.rewriteFileUrls(params.getHtml())
        return ContentEncoder.encode(html)
    }
}
