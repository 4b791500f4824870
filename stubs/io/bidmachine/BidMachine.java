// Stand-in for the BidMachine SDK's BidMachine: the SDK's entry class, whose VERSION the project's code reads.
package io.bidmachine;

public final class BidMachine {
    /**
     * A fixed value in this stub, not the SDK's real version.
     */
    public static final String VERSION = "1.0.0";

    private BidMachine() {
    }
}
