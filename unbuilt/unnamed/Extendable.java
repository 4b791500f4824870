package unnamed;

/**
 * Marker for messages that accept extensions.
 */
public interface Extendable extends MessageContract {}
