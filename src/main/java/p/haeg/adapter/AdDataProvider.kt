/*
 * Declares one contract: turn an optional content extractor into arbitrary extracted data.
 */
package p.haeg.adapter

interface AdDataProvider {
    fun extractData(metaDataExtractor: AdContentBase<*>?): Any
}
