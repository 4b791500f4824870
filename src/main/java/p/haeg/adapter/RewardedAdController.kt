package p.haeg.adapter

/**
 * A rewarded ad's controller, seen from the publisher: [RewardedAdListener] is the publisher
 * listener type that the BidMachine rewarded adapters give their controller base.
 */
interface RewardedAdController {
    /**
     * Has no members. It only types the publisher listener that the controller base is given.
     */
    interface RewardedAdListener
}
