/*
 * Collects values as strings and joins them with a fixed separator in toString. Each add overload
 * turns its input into text, and most pass it through evaluate, which by default drops blank items
 * and, when noDuplicate is set, items already stored. internAdd then applies prefix, suffix and
 * trimming before storing. Mixed objects go through genericAdd, and the joined length is cached in
 * sizeHint, which is cleared on every stored item.
 */
package ca.ralvivio.util1;

import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JoinList {

	private final ArrayList<String> list;
	private final String sep;
	/**
	 * Cached starting capacity for the builder in toString; -1 means it must be recomputed.
	 */
	private int sizeHint;
	private boolean noDuplicate;
	private boolean trim;
	private boolean allowBlank;
	private String prefix;
	private String suffix;

	/**
	 * Sizes the list for the collection, then adds each element according to its runtime type; a
	 * null collection leaves the list empty.
	 */
	public JoinList(final String sep, final Collection<?> c) {
		this(sep, c == null ? 0 : c.size());
		if (c != null) {
			for (Object e : c) {
				genericAdd(e);
			}
		}
	}

	/**
	 * Each int is boxed to an Integer and stored through its toString.
	 */
	public JoinList(final String sep, final int[] c) {
		this(sep, c == null ? 0 : c.length);
		if (c != null) {
			for (Object e : c) {
				genericAdd(e);
			}
		}
	}

	public JoinList(final String sep, final Object... items) {
		this(sep, items.length);
		addArray(items);
	}

	public JoinList(final String sep) {
		if (sep == null)
			throw new NullPointerException("sep");
		this.sep = sep;
		this.list = new ArrayList<String>();
		this.sizeHint = -1;
	}

	public JoinList(final String sep, final int size) {
		if (sep == null)
			throw new NullPointerException("sep");
		this.sep = sep;
		this.list = new ArrayList<String>(size);
		this.sizeHint = -1;
	}

	public JoinList setNoDuplicate(final boolean b) {
		this.noDuplicate = b;
		return this;
	}

	public JoinList setTrim(final boolean b) {
		this.trim = b;
		return this;
	}

	/**
	 * The duplicate test compares the incoming value with stored entries, which already carry
	 * prefix, suffix and trimming.
	 */
	private boolean evaluate(final CharSequence s) {
		if (!allowBlank && StringUtils.isBlank(s)) {
			return false;
		} else if (noDuplicate && list.contains(s)) {
			return false;
		} else
			return true;
	}

	public JoinList addUpperCase(final String s) {
		if (s != null) {
			add(s.toUpperCase());
		}
		return this;
	}

	public JoinList add(final String[] s) {
		if (s != null) {
			for (String s2 : s)
				add(s2);
		}
		return this;
	}

	public JoinList add(final JoinList list) {
		if (list != null) {
			for (String s : list.iterable()) {
				add(s);
			}
		}
		return this;
	}

	public JoinList addNTimes(final String s, final int n) {
		for (int i=0;i < n;i++) {
			add(s);
		}
		return this;
	}

	public JoinList add(final int s) {
		return add(String.valueOf(s));
	}

	/**
	 * Arguments are read as key, value, key, value through MapUtil.asMap, so order follows the
	 * HashMap rather than the arguments. Each entry is stored as its toString, such as key=value.
	 */
	public JoinList addAsMapEntries(Object... objects) {
		Map<String, Object> map = MapUtil.asMap(objects);
		for (Object e : map.entrySet()) {
			genericAdd(e);
		}
		return this;
	}
	
	public JoinList addAll(final Collection<String> c) {
		for (String s : c) {
			add(s);
		}
		return this;
	}

	public JoinList add(final CharSequence s) {
		if (evaluate(s)) {
			internAdd(s == null ? null : s.toString());
		}
		return this;
	}
	
	/**
	 * evaluate sees only s, so the prefix neither lets a blank item pass nor counts in the
	 * duplicate test. If a null s passes, the prefix alone is stored.
	 */
	public JoinList add(final String prefix, final String s) {
		if (evaluate(s)) {
			internAdd(prefix + (s == null ? "" : s));
		}
		return this;
	}

	/**
	 * ajoute la date au format avec traits d'union.
	 */
	public JoinList add(final LocalDate date) {
		// Dates skip evaluate, so they are stored even when noDuplicate is set and the same date
		// is already present.
		if (date != null) {
			internAdd(date.formatHyphen());
		}
		return this;
	}

	public JoinList add(final Calendar date) {
		if (date != null) {
			return add(LocalDate.fromCalendar(date));
		} else {
			return this;
		}
	}

	public JoinList add(final Class<?> c) {
		if (c != null) 
			return add(c.getSimpleName());
		else 
			return this;
	}

	public JoinList addArray(final Object... items) {
		for (final Object object : items) {
			genericAdd(object);
		}
		return this;
	}

	public JoinList addArray2(final Object[] items) {
		for (final Object object : items) {
			genericAdd(object);
		}
		return this;
	}

	/**
	 * Chooses the overload by runtime type. Anything else, Integer included, goes through
	 * toString, and null reaches add(CharSequence) as null.
	 */
	private void genericAdd(final Object object) {
		if (object instanceof LocalDate) {
			add((LocalDate) object);
		} else if (object instanceof Calendar) {
			add((Calendar) object);
		} else if (object instanceof String) {
			add((String) object);
		} else if (object instanceof Class) {
			add((Class) object);
		} else {
			add(object == null ? null : object.toString());
		}
	}

	/**
	 * Always returns true. Trimming runs after prefix and suffix, so whitespace those add at the
	 * ends is removed as well.
	 */
	private boolean internAdd(String s) {
		/* on efface le cache de la taille du string builder. */
		sizeHint = -1;
		// A null item takes prefix and suffix as empty text, and stays null without them.
		if (prefix != null) {
			s = prefix + (s == null ? "" : s);
		}
		if (suffix != null) {
			s = (s == null ? "" : s) + suffix;
		}
		if (trim && s != null) {
			s = s.trim();
		}
		list.add(s);
		return true;
	}

	public int size() {
		return list.size();
	}

	@Override
	public String toString() {
		computeSizeHint();
		final StringBuilder builder = new StringBuilder(sizeHint);
		final Iterator<String> iterator = list.iterator();
		String next;
		while (iterator.hasNext()) {
			next = iterator.next();
			// Null items print as empty text but still get separators around them.
			builder.append(next == null ? "" : next);
			if (iterator.hasNext()) {
				builder.append(sep);
			}
		}
		return builder.toString();
	}

	/**
	 * calculer la taille de la liste du StringBuilderet la mettre dansun cache.
	 * seulement si ce cache est a -1.
	 */
	private void computeSizeHint() {
		if (sizeHint == -1) {
			// Separator length times item count, minus one when nonzero, plus the item lengths.
			// With sep ", " and items a, bb, c this gives 6-1+4 = 9, a capacity estimate for the
			// 8-character result.
			sizeHint = sep.length() * list.size();
			if (sizeHint != 0) {
				sizeHint--;
			}
			
			for (final String s : list) {
				if (s != null) {
					sizeHint += s.length();
				}
			}
		}
	}

	public boolean isAllowBlank() {
		return allowBlank;
	}

	public void setAllowBlank(final boolean allowBlank) {
		this.allowBlank = allowBlank;
	}

	/**
	 * @return prefix
	 */
	public String getPrefix() {
		return this.prefix;
	}

	/**
	 * @param prefix
	 *            prefix a definir
	 */
	public JoinList setPrefix(final String prefix) {
		this.prefix = prefix;
		return this;
	}

	/**
	 * @return suffix
	 */
	public String getSuffix() {
		return this.suffix;
	}

	/**
	 * @param suffix
	 *            suffix a definir
	 */
	public JoinList setSuffix(final String suffix) {
		this.suffix = suffix;
		return this;
	}

	public List<String> toList() {
		// A shallow copy, so later adds do not change the returned list.
		return (List<String>) list.clone();
	}
	
	/**
	 * Returns the backing list itself, not a copy.
	 */
	public Iterable<String> iterable() {
		return list;
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * Drops the last stored item, which need not be the last value passed to add, since evaluate
	 * may have rejected that value.
	 */
	public boolean removeLastAdded() {
		if (list.size() > 0) {
			list.remove(list.size() -1);
			return true;
		} else {
			return false;
		}
	}
}
