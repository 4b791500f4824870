// Stand-in for androidx.work's NetworkType: the network a work request asks for.
package androidx.work

/**
 * Unlike androidx.work, this stub has only CONNECTED.
 */
enum class NetworkType {
    CONNECTED,
}
