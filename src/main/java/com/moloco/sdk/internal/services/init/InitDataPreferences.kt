package com.moloco.sdk.internal.services.init

import android.content.SharedPreferences

/** Holds the preferences of the SDK's init data; a background task clears them ([preferences]). */
class InitDataPreferences(val preferences: SharedPreferences)
