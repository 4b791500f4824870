// Stand-in for the BidMachine SDK's CreativeFormat: the kind of creative that an auction was won with.
package io.bidmachine;

public enum CreativeFormat {
    Banner,
    Video,
    Native
}
