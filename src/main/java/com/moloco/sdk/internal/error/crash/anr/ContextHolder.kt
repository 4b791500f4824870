package com.moloco.sdk.internal.error.crash.anr

import android.content.Context

/** Gives the ANR scan the context it reads its preferences through. */
class ContextHolder(val context: Context)
