package p.haeg.adapter

/** EventBus under the name the UAN factory gives the events of native params. */
typealias AdContentHolder = EventBus
