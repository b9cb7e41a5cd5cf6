/*
 * Immutable value object that bundles an event type, a result category from EventResultTypeEnum
 * and an untyped response payload. All three are set once in the constructor and only read
 * afterwards.
 */
package hu.belsarel.waiter.event;

public class Event {

	private EventTypeEnum eventType;
	private EventResultTypeEnum resultType;
	private Object response;

	public Event(EventTypeEnum eventType, EventResultTypeEnum resultType,
			Object response) {
		super();
		this.eventType = eventType;
		this.resultType = resultType;
		this.response = response;
	}

	public EventTypeEnum getEventType() {
		return eventType;
	}

	public EventResultTypeEnum getResultType() {
		return resultType;
	}

	public Object getResponse() {
		return response;
	}
	
}
