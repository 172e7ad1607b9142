/*
 * Lists the seven weekdays with ids 1 to 7 starting from Sunday, the same numbering as
 * Calendar.DAY_OF_WEEK. Each constant's toString returns a localized name from Messages, so name()
 * or id is the stable key.
 */
package ca.ralvivio.util1.date;

import ca.ralvivio.util1.Messages;

public enum DayOfWeek {
	SUNDAY(1) {
		@Override
		public String toString() {
			return Messages.getString("DIMANCHE");
		}
	},
	MONDAY(2) {
		@Override
		public String toString() {
			return Messages.getString("LUNDI");
		}
	},
	TUESDAY(3) {
		@Override
		public String toString() {
			return Messages.getString("MARDI");
		}
	},
	WEDNESDAY(4) {
		@Override
		public String toString() {
			return Messages.getString("MERCREDI");
		}
	},
	THURSDAY(5) {
		@Override
		public String toString() {
			return Messages.getString("JEUDI");
		}
	},
	FRIDAY(6) {
		@Override
		public String toString() {
			return Messages.getString("VENDREDI");
		}
	},
	SATURDAY(7) {
		@Override
		public String toString() {
			return Messages.getString("SAMEDI");
		}
	};

	/**
	 * Sunday is 1 here but 0 in DateUtil.toDayWeekString.
	 */
	public final int id;
	DayOfWeek(int id) {
		this.id = id;
	}
}
