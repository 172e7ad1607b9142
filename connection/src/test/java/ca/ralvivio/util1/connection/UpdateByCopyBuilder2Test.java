/*
 * Checks UpdateByCopyBuilder2 against a fresh in-memory H2 table of three rows. Each test builds
 * the statement over chosen columns, runs it and reads the table back through rows. The assertions
 * show several things. Matching rows are copied and the source rows are left as they were. set
 * replaces a column's value in the copy. setNoEscape pastes an SQL expression that is evaluated
 * per row. Each addBatch queues one copy.
 */
package ca.ralvivio.util1.connection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpdateByCopyBuilder2Test {

	private Connection connection;

	@BeforeEach
	void createTable() throws Exception {
		// The unnamed in-memory URL gives each connection a private database, so every test starts
		// from the same three rows and the table disappears when close shuts the connection.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		try (Statement s = connection.createStatement()) {
			s.execute("create table item (id int auto_increment primary key, owner varchar(20), name varchar(20), price int)");
			// Ids follow insert order, so listing by id gives pen, ink, then cup.
			s.execute("insert into item (owner, name, price) values ('ann', 'pen', 2), ('ann', 'ink', 5), ('bob', 'cup', 7)");
		}
	}

	@AfterEach
	void close() throws Exception {
		connection.close();
	}

	/**
	 * Returns one owner's rows as name:price strings in id order, for example pen:2, so tests can
	 * compare whole lists.
	 */
	private List<String> rows(String owner) throws Exception {
		final List<String> rows = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement("select name, price from item where owner = ? order by id")) {
			ps.setString(1, owner);
			final ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				rows.add(rs.getString(1) + ":" + rs.getInt(2));
			}
		}
		return rows;
	}

	@Test
	void copiesRowsWithReplacedFields() throws Exception {
		final UpdateByCopyBuilder2 builder = new UpdateByCopyBuilder2(connection, "item", "owner", "name", "price");
		builder.set("owner", "cat");
		builder.setWhere("owner = ? and price > ?");
		builder.setWhereParams("ann", 3);
		// Among ann's rows only ink has a price above 3, so exactly one copy is made with owner
		// cat, and ann still has both pen:2 and ink:5.
		assertEquals(1, builder.buildNoBatch().executeUpdate());
		assertEquals(List.of("ink:5"), rows("cat"));
		assertEquals(List.of("pen:2", "ink:5"), rows("ann"));
	}

	@Test
	void batchesOneCopyPerRow() throws Exception {
		final UpdateByCopyBuilder2 builder = new UpdateByCopyBuilder2(connection, "item", "owner", "name", "price");
		builder.setWhere("name = ?");
		builder.set("owner", "dan").set("price", 10).setWhereParams("pen");
		// The replaced fields and the where parameter are given again before the second addBatch,
		// and executeBatch then returns one update count per queued copy, here 1 and 1.
		builder.addBatch();
		builder.set("owner", "dan").set("price", 20).setWhereParams("cup");
		builder.addBatch();
		assertArrayEquals(new int[] { 1, 1 }, builder.getStatement().executeBatch());
		assertEquals(List.of("pen:10", "cup:20"), rows("dan"));
	}

	@Test
	void noEscapeValuesArePastedAsSql() throws Exception {
		final UpdateByCopyBuilder2 builder = new UpdateByCopyBuilder2(connection, "item", "owner", "name", "price");
		// With no where clause every row is copied, and the pasted expressions are evaluated on
		// each source row: pen:2 becomes PEN:6 and cup:7 becomes CUP:21.
		builder.setNoEscape("price", "price * 3").setNoEscape("name", "upper(name)").set("owner", "eve");
		assertEquals(3, builder.buildNoBatch().executeUpdate());
		assertEquals(List.of("PEN:6", "INK:15", "CUP:21"), rows("eve"));
	}

	@Test
	void rejectsUnknownOrRepeatedFieldsAndNoConnection() {
		final UpdateByCopyBuilder2 builder = new UpdateByCopyBuilder2(connection, "item", "owner", "name");
		// The builder knows only owner and name, so price is refused, and name cannot be given a
		// second value by either set or setNoEscape once it has one.
		assertThrows(IllegalArgumentException.class, () -> builder.set("price", 1));
		builder.set("name", "x");
		assertThrows(IllegalArgumentException.class, () -> builder.setNoEscape("name", "y"));
		assertThrows(NullPointerException.class, () -> builder.set(null, 1));
		assertThrows(NullPointerException.class, () -> new UpdateByCopyBuilder2(null, "item", "name"));
	}
}
