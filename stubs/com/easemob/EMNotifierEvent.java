// Stand-in for the Easemob chat SDK (com.easemob, not on Maven Central): a chat event.
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck, EventNewCMDMessage,
        EventConversationListChanged, EventMessageChanged, EventLogout
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
