package com.mibefen.sdk.adapter

/**
 * The listener a directly integrated mediation passes with an ad that it displays, to be told of
 * the ad-quality events on it.
 */
interface AdQualityListener
