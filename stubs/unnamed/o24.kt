// Stand-in for the rewarded ad of the Google mediation adapter for Mintegral, under the shortened name that the
// project's code uses; the code only looks for it by its class among an ad's fields. It serves no ads.
package unnamed

open class o24
