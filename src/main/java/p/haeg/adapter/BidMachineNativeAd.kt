package p.haeg.adapter

/** The BidMachine SDK's native ad under the name the BidMachine native extractor reads it by. */
typealias BidMachineNativeAd = io.bidmachine.nativead.NativeAd
