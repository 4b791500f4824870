package p.haeg.adapter

/** The BidMachine SDK's AuctionResult under the name the BidMachine native extractor reads an ad's auction by. */
typealias BidMachineAuctionResult = io.bidmachine.models.AuctionResult
