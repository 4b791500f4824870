package com.moloco.sdk.internal.services.events

/** The service that the VAST renderers report their tracking events through. */
interface EventService
