// Stand-in for androidx.work's Constraints: the conditions a work request asks for before it runs.
package androidx.work

/** This stand-in keeps the constraints on the request but does not wait for them. */
class Constraints(val requiredNetworkType: NetworkType)
