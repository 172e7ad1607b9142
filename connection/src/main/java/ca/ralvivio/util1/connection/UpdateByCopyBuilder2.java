/*
 * Builds and binds an "insert ... select" that copies rows of a table back into the same table,
 * replacing chosen columns with bound or literal values and copying the others unchanged. The
 * first buildNoBatch or addBatch writes the SQL and prepares the statement once, using the values,
 * literal columns and where clause in place at that moment. Later calls only rebind parameters on
 * that statement. addBatch clears values, literal columns and where parameters after binding, so
 * each batched row must set them again.
 */
package ca.ralvivio.util1.connection;

import ca.ralvivio.util1.JoinList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Construit un insert ... select qui copie des lignes d une table dans cette même table,
 * en remplaçant les valeurs des champs fournis.
 * 
 * Le statement est conservé pour la durée du builder
 */
@SuppressWarnings("javadoc")
public class UpdateByCopyBuilder2 {

	private PreparedStatement	statement;
	private Connection			connection;
	private String				table;
	/**
	 * Constructor column order fixes both the insert column list and the order of the "?"
	 * parameters.
	 */
	private List<String>		fields;
	private LinkedHashMap<String, Object>	values;
	/**
	 * Columns whose value goes into the SQL text as-is instead of being bound.
	 */
	private List<String>		noEscapeFields;
	private String				where;
	private Object[] 			whereParams;


	public UpdateByCopyBuilder2(Connection connection, String table, String... pfields) {
		if (connection == null) {
			throw new NullPointerException("connection");
		}
		this.table = table;
		this.connection = connection;
		this.values = new LinkedHashMap<>();
		this.noEscapeFields = new ArrayList<>();
		this.fields = new ArrayList<>();
		for (String f : pfields) {
			fields.add(f);
		}

	}
	
	public UpdateByCopyBuilder2 set(String field, Object value) {

		if (field == null) {
			throw new NullPointerException("field");
		}
		
		if (!fields.contains(field)) {
			throw new IllegalArgumentException("field unknown : " + field);
		}
		
		if(values.containsKey(field)) {
			throw new IllegalArgumentException("field already set : " + field);
		}
		values.put(field, value);
		return this;
	}
	
	
	public UpdateByCopyBuilder2 setNoEscape(String field, Object value) {
		set(field, value);
		noEscapeFields.add(field);
		return this;
	}

	public PreparedStatement buildNoBatch() throws SQLException {
		buildStatement();
		return statement;
	}
	
	public void addBatch() throws SQLException {
		buildStatement();	
		values.clear();
		noEscapeFields.clear();
		whereParams = null;
		// Parameters were bound before the clears above, which only reset state for the next row.
		statement.addBatch();
	}

	private void buildStatement() throws SQLException {
		if (statement == null) {
			statement = prebuildStatement();
		}
		
		// JDBC parameters start at 1. Example: with columns a,b,c, b set to 5 and c literal, b
		// binds at index 1 and where parameters start at index 2.
		int i = 1;
		for (String field : fields) {
			if (noEscapeFields.contains(field)) {
				continue;
			}
			if (!values.containsKey(field)) {
				continue;
			}
			Object value = values.get(field);
			statement.setObject(i, value);
			++i;
		}

		if (whereParams != null) {
			for (int j = 0; j < whereParams.length; j++) {
				statement.setObject(i, this.whereParams[j]);
				++i;
			}
		}
	}
	
	private PreparedStatement prebuildStatement()  throws SQLException {
		String sql = 
				"insert into " + table + " (" + new JoinList(",", fields) + ") " +
				" select " ;
				
		
		JoinList selectValues = new JoinList(",");
		for (String field : this.fields) {
			if (values.containsKey(field)) {
				if (noEscapeFields.contains(field)) {
					// String.valueOf turns the value into SQL text, so a null value becomes the
					// word null.
					selectValues.add(String.valueOf(values.get(field)));
				} else {
					selectValues.add("?");			
				}
			} else {
				// An unset column selects itself, which copies its existing value.
				selectValues.add(field);
			}
		}
		sql += selectValues + " from " + table; 
		if (where != null) {
			sql += " where " + where + " ";
		}
		return connection.prepareStatement(sql);
		
	}

	public PreparedStatement getStatement() {
		return statement;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public Object[] getWhereParams() {
		return whereParams;
	}

	public void setWhereParams(Object ... whereParams) {
		this.whereParams = whereParams;
	}
	
}
