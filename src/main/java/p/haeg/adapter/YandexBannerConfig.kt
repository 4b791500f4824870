package p.haeg.adapter

/** YandexAdConfig under the name the Yandex banner network adapter uses. */
typealias YandexBannerConfig = YandexAdConfig
