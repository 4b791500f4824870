package p.haeg.adapter

/**
 * The Yandex banner's content reader (YandexBannerHandler), which reads the banner's creative from
 * its structure data or its banner data.
 */
interface YandexBannerParser
