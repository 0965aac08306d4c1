package app.event;

import app.notify.Notice;

/** A message posted on an {@link EventBus}: its topic picks the subscribers, its tag says what happened. */
public class Event implements Notice {

	private String topic;
	private String tag;
	private Object payload;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
