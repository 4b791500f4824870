package com.moloco.sdk.internal.services

/**
 * The advertising-id source that crash reporting is given; crash reporting reads it through
 * [ConfigProvider], which its implementation also is.
 */
interface PendingScanFactory
