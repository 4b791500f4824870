/*
 * Protobuf lite builder whose setters write the name and data of the EventMessage it is building.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final
class EventBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {

  public EventBuilder(GeneratedMessageLite arg0) {
    super(arg0);
  }

  /**
   * @param name The event name.
   */
  public final void setName(String name) {
    // copyOnWrite runs first so the change lands on the builder's own copy of the message.
    copyOnWrite();
    EventMessage.applyName((EventMessage) instance, name);
  }

  /**
   * @param data The event information.
   */
  public final void setData(EventData data) {
    copyOnWrite();
    EventMessage.applyData((EventMessage) instance, data);
  }
}
