/*
 * Holds one shared Json instance, built from Json.Default and then adjusted by the builder action
 * passed as the second argument.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public abstract class CrashJsonHolder {
    public static final Json json = JsonKt.Json(Json.Default, new com.moloco.sdk.acm.http.LazyValueFactory(3));
}
