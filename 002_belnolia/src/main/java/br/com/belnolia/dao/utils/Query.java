package br.com.belnolia.dao.utils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Builds SQL text and a matching ordered parameter list; parameters are bound by position, so
 * appends and parameters must be added in the same order.
 */
public class Query {

	private Connection conn;
	private List<Object> parameters = new ArrayList<Object>();
	private final StringBuffer sql;
	private PreparedStatement ps = null;

	/**
	 * Without a connection, executeQuery returns null and executeQueryUpdate returns 0 instead of
	 * running.
	 */
	public Query(Connection conn) {
		this.sql = new StringBuffer();
		this.conn = conn;
	}
	
	public Query () {
		this.sql = new StringBuffer();
	}

	public Query append(String sql) {
		this.sql.append(sql);
		return this;
	}
	
	public Query append(StringBuffer sql) {
		this.sql.append(sql.toString());
		return this;
	}

	/**
	 * Recebe uma string a e valor que será verificado. caso o valor, não seja
	 * nulo ou borio - o mesmo será concatenado a string a e adicionado a lista
	 * parameters. para ser setado no método
	 * 
	 * @param clause
	 * @param value
	 */
	public void addClause(String clause, Object value) {
		if (value != null) {
			if (value instanceof String) {
				String str = (String) value;
				// Blank strings skip both the clause and the parameter, so the clause must carry
				// its own "?".
				if (!str.trim().equals("")) {
					parameters.add(value);
					sql.append(clause);
				}
			} else if (value instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) value;
				// Produces clause followed by "( ? , ? ) " with one placeholder per item; the last
				// comma is trimmed. An empty list adds nothing.
				if (list.size() > 0) {
					sql.append(clause);
					sql.append("(");
					for (Iterator<Object> iter = list.iterator(); iter.hasNext();) {
						sql.append(" ? ,");
						parameters.add(iter.next());
					}
					sql.delete(sql.length() - 1, sql.length());
					sql.append(") ");
				}
			} else {
				parameters.add(value);
				sql.append(clause);
			}
		}
	}

	/**
	 * Remove o último caracter da String
	 * 
	 * @return
	 */
	public Query removeLastCharcter() {
		sql.delete(sql.length() - 1, sql.length());
		return this;
	}
	
	/**
	 * Adiciona And 'field'
	 * @param field
	 * @return
	 */
	public Query and(String field) {
		sql.append("\nAnd ").append(field);
		return this;
	}
	
	/**
	 * Adiciona Igualdade a uma condição
	 * @param field
	 * @return
	 */
	public Query conditionEquals(String field) {
		sql.append(" = ").append(field);
		return this;
	}
	
	/**
	 * Adiciona order by
	 * @param field
	 * @return
	 */
	public Query orderBy(String field) {
		sql.append("\n order by ").append(field);
		return this;
	}
	
	/**
	 * The subquery's parameters are appended after the outer ones already added, so the subquery
	 * must be placed at the same position in the text.
	 */
	private Query condition(String condition, Query query) {
		sql.append(condition).append(" ( ");
		sql.append(query.getSql());
		sql.append(" ) ");
		for (Object obj : query.getParameters())
			parameters.add(obj);
		return this;
	}
	
	/**
	 * Uma instrução in recebendo uma query ( select )
	 * @param query
	 * @return
	 */
	public Query conditionIn(Query query) {
		return condition(" in", query);
	}
	
	/**
	 * Uma instrução 'From' recebendo uma query ( select ).
	 * 
	 * Select u.codigo, count(a.sentido) quant
	 *  from ( Select codigo, nome, datahora from tblUsuario ) u, tblAcesso a
	 *  
	 * Este exemplo para representar, para este método o primeiro parâmetro query equivale o 'Select codigo, nome, datahora from tblUsuario ',
	 * e o segundo parámetro 'u' é a alias.
	 * @param query
	 * @param alias
	 * @return
	 */
	public Query from(Query query, String alias) {
		Query qry = condition("", query);
		qry.append(" " + alias + " ");
		return qry;
	}
	
	public Query conditionExists(Query query) {
		return condition(" exists", query);
	}

	/**
	 * Adiciona 'Select fields' a String.
	 * @param fields
	 * @return
	 */
	public Query select(String fields) {
		append("\n   Select " + fields + " ");
		return this;
	}

	/**
	 * Adiciona 'from tables' a String sql.
	 * 
	 * @param tables
	 * @return
	 */
	public Query from(String tables) {
		sql.append("\nfrom ").append(tables);
		return this;
	}
	
	/**
	 * Adiciona 'Where field' a String sql.
	 * @param field
	 * @return
	 */
	public Query where(String field) {
		append(" Where " + field + " ");
		return this;
	}

	/**
	 * Adiciona 'And 'like field (value)' a String sql.
	 * @param field
	 * @param value
	 * @return
	 */
	public Query like(String field, String value) {
		sql.append("\nand ").append(field).append(" like ?");
		// The value is wrapped as %value%; wildcard characters inside it are not escaped.
		addParameter("%" + value + "%");
		return this;
	}

	/**
	 * Substitui uma String por outra string em 'String sql'.
	 * 
	 * @param str
	 * @param value
	 */
	private void replaceTo(String str, String value) {
		int i = sql.indexOf(str);
		int f = i + str.length();
		// The search goes on after the replaced text, so a value that contains str is not
		// replaced again.
		while (i >= 0) {
			sql.replace(i, f, value);
			i = sql.indexOf(str, i + value.length());
			f = i + str.length();
		}
	}

	public Query replaceOrSetNull(String str, String value) {
		if (value == null)
			replaceTo(str, "null");
		else
			replaceTo(str, value);
		return this;
	}

	private void setPs(int i, Object value) throws SQLException {
		// Each branch tests instanceof first, which is false for null, so setNull never binds
		// here; a null parameter always reaches the null branch and is bound as VARCHAR. Other
		// types (Long, Boolean, BigDecimal, java.util.Date) are bound by the last branches.
		if (value instanceof String && !setNull(i, value, Types.VARCHAR)) {
			String str = (String) value;
			ps.setString(i, str);
		} else if (value instanceof Integer && !setNull(i, value, Types.INTEGER)) {
			Integer integer = (Integer) value;
			ps.setInt(i, integer);
		} else if (value instanceof Timestamp && !setNull(i, value, Types.DATE)) {
			Timestamp timestamp = (Timestamp) value;
			ps.setTimestamp(i, timestamp);
		} else if (value instanceof Double && !setNull(i, value, Types.DOUBLE)) {
			Double doublev = (Double) value;
			ps.setDouble(i, doublev);
		} else if (value instanceof Float && !setNull(i, value, Types.FLOAT)) {
			Float floatv = (Float) value;
			ps.setFloat(i, floatv);
		} else if (value instanceof Date && !setNull(i, value, Types.TIMESTAMP)) {
			Date dt = (Date) value;
			ps.setDate(i, dt);
		} else if (value instanceof Time && !setNull(i, value, Types.TIME)) {
			Time time = (Time) value;
			ps.setTime(i, time);
		} else if (value instanceof Character && !setNull(i, value, Types.CHAR)) {
			Character c = (Character) value;
			ps.setString(i, c.toString());
		} else if (value instanceof Calendar && !setNull(i, value, Types.TIMESTAMP)) {
			Calendar c = (Calendar) value;
			ps.setTimestamp(i, new Timestamp(c.getTimeInMillis()));
		} else if (value == null) {
			ps.setNull(i, Types.VARCHAR);
		} else if (value instanceof java.util.Date) {
			ps.setTimestamp(i, new Timestamp(((java.util.Date) value).getTime()));
		} else {
			ps.setObject(i, value);
		}
	}

	private boolean setNull(int i, Object value, int type) throws SQLException {
		if (value == null)
			ps.setNull(i, type);
		return value == null;
	}

	private void setParameters() throws SQLException {
		int i = 0;
		for (Object obj : parameters) {
			i++;
			setPs(i, obj);
		}
		// Parameters are cleared after binding, so running the same Query again sends no values.
		parameters = new ArrayList<Object>();
	}

	public ResultSet executeQuery() throws SQLException {
		if (conn == null)
			return null;
		ps = conn.prepareStatement(sql.toString());
		setParameters();
		ResultSet rs = ps.executeQuery();
		return rs;
	}

	public int executeQueryUpdate() throws SQLException {
		if (conn == null)
			return 0;
		int r = 0;
		ps = conn.prepareStatement(sql.toString());
		try {
			setParameters();
			r = ps.executeUpdate();
		} finally {
			// The statement is closed here, but executeQuery keeps it open; it must be closed
			// through close(rs).
			ps.close();
		}
		return r;
	}

	public void setParameters(List<Object> params) {
		this.parameters = params;
	}

	public List<Object> getParameters() {
		return this.parameters;
	}

	public String getSql() {
		return sql.toString();
	}

	public Query addParameter(Object... value) {
		parameters.addAll(Arrays.asList(value));
		return this;
	}

	public boolean insert(Object bean) {
		return true;
	}

	/**
	 * Closes the statement of the last execution as well as the given result set.
	 */
	public void close(ResultSet rs) {
		if (rs != null || ps != null) {
			try {
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
