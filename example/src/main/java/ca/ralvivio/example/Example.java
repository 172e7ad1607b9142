/*
 * Calls several library classes and prints what they return. It covers date text, a JoinList,
 * removing one closed integer range from another, copying a row with UpdateByCopyBuilder2 on an
 * in-memory H2 table, and a round trip of a criteria tree through JSON with GroupTypeAdapter.
 */
package ca.ralvivio.example;

import ca.ralvivio.util1.IntegerRange;
import ca.ralvivio.util1.JoinList;
import ca.ralvivio.util1.RangeNotation;
import ca.ralvivio.util1.connection.UpdateByCopyBuilder2;
import ca.ralvivio.util1.date.DateUtil;
import ca.ralvivio.util1.date.LocalDate;
import ca.ralvivio.util1.group.GAnd;
import ca.ralvivio.util1.group.GCriteria;
import ca.ralvivio.util1.group.GOperator;
import ca.ralvivio.util1.group.Group;
import ca.ralvivio.util1.restful.GroupTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Uses the libraries as a caller would and prints what they return. After the build:
 * {@code mvn -q -f example exec:java}
 */
public class Example {

	public static void main(String[] args) throws Exception {
		final Calendar date = new GregorianCalendar(2024, Calendar.MARCH, 5);
		System.out.println("DateUtil.dtoc: " + DateUtil.dtoc(date) + " (" + DateUtil.toMonthString(date.get(Calendar.MONTH)) + ")");
		System.out.println("JoinList: " + new JoinList(", ", "a", " ", "b", LocalDate.fromCalendar(date)));
		System.out.println("[1,9] remove [3,5]: " + new IntegerRange(1, 9, RangeNotation.CLOSED)
				.remove(new IntegerRange(3, 5, RangeNotation.CLOSED)));

		// The connection and the statement both close when this block ends, which also discards
		// the in-memory database.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:"); Statement statement = connection.createStatement()) {
			statement.execute("create table item (id int auto_increment primary key, name varchar(20), price int)");
			statement.execute("insert into item (name, price) values ('pen', 2), ('ink', 5)");
			// Only pen matches the where clause, so one copy is made with price 3 and the listing
			// that follows shows three rows.
			final UpdateByCopyBuilder2 copy = new UpdateByCopyBuilder2(connection, "item", "name", "price");
			copy.set("price", 3);
			copy.setWhere("name = ?");
			copy.setWhereParams("pen");
			System.out.println("UpdateByCopyBuilder2 copied " + copy.buildNoBatch().executeUpdate() + " row:");
			try (ResultSet rs = statement.executeQuery("select id, name, price from item order by id")) {
				while (rs.next()) {
					System.out.println("  " + new JoinList(" ", rs.getInt(1), rs.getString(2), rs.getInt(3)));
				}
			}
		}

		final GroupTypeAdapter adapter = new GroupTypeAdapter();
		final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Group.class, adapter).create();
		// The adapter receives the Gson only after create, because the Gson that holds the adapter
		// does not exist before then. groupGson in RestfulTest uses the same order.
		adapter.setGson(gson);
		final GCriteria name = new GCriteria();
		name.id = "name";
		name.operator = GOperator.EQ;
		name.value = "Jean Tremblay";
		final GAnd and = new GAnd();
		and.items().add(name);
		final String json = gson.toJson(and);
		System.out.println("GroupTypeAdapter: " + json);
		// Reading the JSON back as Group and writing it again shows whether the adapter restores
		// the same tree.
		System.out.println("  read back: " + gson.toJson(gson.fromJson(json, Group.class)));
	}
}
