/*
 * Marker interface over protobuf MessageOrBuilder that declares nothing further.
 */
package unnamed;

import com.explorestack.protobuf.MessageOrBuilder;

public interface ConfigOrBuilder extends MessageOrBuilder {}
