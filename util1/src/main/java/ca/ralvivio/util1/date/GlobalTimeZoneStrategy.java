package ca.ralvivio.util1.date;

import java.util.TimeZone;

/**
 * A global conversion strategy for a given default {@link TimeZone}.
 * The actual time zone is made volatile for multi-threads.
 * 
 * @see TimeZoneProvider
 */
public final class GlobalTimeZoneStrategy implements TimeZoneSource { 
	private volatile TimeZone timeZone;
	private final TimeZone _default;

	public GlobalTimeZoneStrategy() {
		this(TimeZone.getDefault());
	}

	public GlobalTimeZoneStrategy(TimeZone defaultTimeZone) {
		if (defaultTimeZone == null) throw new IllegalArgumentException();
		// TimeZone is mutable. The clone keeps later changes to the caller's instance out of the
		// default that reset() restores. set() keeps the caller's instance as it is.
		this.timeZone = (TimeZone)defaultTimeZone.clone();
		_default = timeZone;
	}

	@Override
	public TimeZone get() {
		return timeZone;
	}

	@Override
	public void set(TimeZone timeZone) {
		if (timeZone == null) throw new IllegalArgumentException();
		this.timeZone = timeZone;
	}

	@Override
	public void reset() {
		timeZone = _default;
	}

}
