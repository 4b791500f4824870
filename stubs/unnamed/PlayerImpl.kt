// Stand-in for the media player that the ad renderer bundles, under the shortened name that the project's code uses:
// a player made from a PlayerBuilder, which it keeps (its context and looper). It plays nothing. Called members only.
package unnamed

class PlayerImpl(private val builder: PlayerBuilder)
