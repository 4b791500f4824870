/*
 * Supplies the request's tag, with file URLs rewritten and then encoded, each time it is invoked.
 */
package p.haeg.adapter

class TagValueProvider(
    private val params: AdRequest3
) : () -> String? {
    override fun invoke(): String? {
        val tag = HtmlFileUrlEnricher.rewriteFileUrls(params.getTag())
        return ContentEncoder.encode(tag)
    }
}
