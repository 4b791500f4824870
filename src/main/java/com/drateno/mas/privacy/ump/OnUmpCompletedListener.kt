package com.drateno.mas.privacy.ump

/** Hears the end of the consent form for an existing user: a null error when the form was shown and closed. */
fun interface OnUmpCompletedListener {
    /**
     * A non-null error carries its code and message for the game.
     */
    fun onCompleted(umpError: Yodo1MasUmpError?)
}
