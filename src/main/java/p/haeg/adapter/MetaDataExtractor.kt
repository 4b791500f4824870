package p.haeg.adapter

/** AdContentBase under the name the Amazon UAN adapter gives the content it reads the bid from. */
typealias MetaDataExtractor<T> = AdContentBase<T>
