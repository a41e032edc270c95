/*
 * Builds an SQL string in a StringBuffer through chained calls and collects the values for its ?
 * placeholders in a list in the same order. Subqueries are merged by copying their SQL text and
 * parameters into this query. executeQuery and executeQueryUpdate prepare the text on the
 * connection given to the constructor, bind each collected value by its Java type and then clear
 * the parameter list. Without a connection they return null or 0 and run nothing. Binding is
 * positional only, so the order of appended placeholders and added values must match.
 */
package br.com.belnolia.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/** Class que facilita o uso de querys o convertendo as querys
 *  enviadas pelo usuário para PreparedStatement
 */
public class Query {
	/**
	 * Stays null with the no-argument constructor; such a query only builds text and parameters,
	 * for example as a subquery.
	 */
	private Connection conn;
	/**
	 * The value at list index i binds to placeholder i + 1.
	 */
	private List<Object> parameters = new ArrayList<Object>();
	private StringBuffer sql = new StringBuffer();
	/**
	 * Holds the last prepared statement. executeQuery leaves it open because the result set needs
	 * it, and callers close it through rs.getStatement().close().
	 */
	private PreparedStatement ps = null;
	
	public Query(Connection conn) {
            this.conn = conn;
	}
        
        public Query() {}

	
	/** Adiciona mais uma String a query final.
	 * 
	 * @param sql
	 */
	public Query append(String sql) {
            this.sql.append(sql);
            return this;
	}
	
	/** Adiciona mais uma String a query final.
	 * 
	 * @param sql
	 */
	public Query append(StringBuffer sql) {
            this.sql.append(sql.toString());
            return this;
	}

	
	/** É onde realmente adiciona a sql e os parâmetros, este método deve ser utilizado para que não ocorra
	 * sql inject e tbm para que não ocorra literal strings.
	 * 
	 * Adiciona uma cláusula a query caso o valor seja diferente de null, caso seja String e igual
	 * vazio não adiciona.
	 * 
	 * Se for List adiciona um parâmetro para cada item da lista.
	 * 
	 * 
	 * @param clause
	 * @param value
	 */
	public void addClause(String clause, Object value) {
        // Nothing is added for null, neither clause nor value, so each clause must bring its own ?
        // placeholder.
        if ( value == null ) {
        	return;
        }
        if ( value instanceof String ) {
            String str = (String)value;
            // Blank strings such as "   " are skipped as well as "".
            if ( !str.trim().equals(""))
            {
                parameters.add(value);
                sql.append(clause);
            }
        }  else if ( value instanceof List ) {
            List<Object> list = (List<Object>)value;
            // Example: clause " and x in" with [1, 2] appends " ? ," twice, deletes the last comma
            // and closes, giving " and x in( ? , ? ) " with 1 and 2 added as parameters. An empty
            // list adds nothing.
            if ( list.size() > 0 ) {
                sql.append(clause);
                sql.append("(");
                for (Iterator<Object>iter = list.iterator(); iter.hasNext(); ) {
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
	
	public Query removeLastCharcter() {
            // Deletes the last character; on an empty buffer delete(-1, 0) throws
            // StringIndexOutOfBoundsException.
            sql.delete(sql.length() - 1, sql.length());
            return this;
	}
	
	public Query and(String field) {
            // The field text is concatenated into the SQL, not bound as a parameter.
            sql.append("\nAnd " + field);
            return this;
	}
	
	public Query conditionEquals(String field) {
            sql.append(" = " + field);
            return this;
	}
	
        public Query orderBy(String field) {
            sql.append("\n order by " + field);
            return this;
        }
	
	/**
	 * Wraps the subquery text in parentheses after the keyword and appends its parameters after
	 * this query's current ones, so the subquery must be merged at the spot where its placeholders
	 * appear in the text.
	 */
	private Query condition(String condition, Query query) {
            sql.append(condition + " ( ");
            sql.append(query.getSql());
            sql.append(" ) ");
            for (Object obj : query.getParameters()) {
                parameters.add(obj);
            }
            return this;
	}
	
	public Query conditionIn(Query query) {
            return condition(" in", query);
	}
	
	public Query from(Query query, String alias) {
            // With an empty keyword this gives " (  sub  )  alias ", a derived table.
            Query qry = condition("", query);
            qry.append(" " + alias + " ");
            return qry;
	}
	
    public Query conditionExists(Query query) {
        return condition(" exists", query);
    }

	
	
	public Query select(String fields) {
            append("\n   Select " + fields + " ");
            return this;
	}
	
	
	public Query from(String tables) {
            sql.append("\nfrom " + tables);
            return this;
	}
	
	public Query where(String field) {
            append(" Where " + field + " ");
            return this;
	}
        
        /**
         * The value is wrapped in % so it matches anywhere, for example "ana" becomes "%ana%". The
         * clause starts with "and", so a where must come before it.
         */
        public Query like(String field, String value) {
            sql.append("\nand ").append(field).append(" like ?");
            addParameter("%" + value + "%");
            return this;
        }
	
	/**
	 * After each replacement the search restarts from the start of the buffer.
	 */
	private void replaceTo(String str, String value) {
            int i = sql.indexOf(str);
            int f = i + str.length();
            while ( i > 0 ) {
                sql.replace(i, f, value);
                i = sql.indexOf(str);
                f = i + str.length();
            }
	}
	
	/**
	 * The value is written into the SQL text itself, not bound; null becomes the literal null.
	 */
	public Query replaceOrSetNull(String str, String value) {
            if ( value == null )
                replaceTo(str, "null");
            else
                replaceTo(str, value);
            return this;
	}
	
	/**
	 * Chooses the JDBC setter by runtime type: a Character is bound as a one-character string and
	 * a Calendar as a Timestamp built from its milliseconds. A value of any other type, such as
	 * Long, matches no branch, and nothing is bound for its placeholder.
	 */
	private void setPs(int i, Object value) throws SQLException {
            if ( value instanceof String && !setNull(i, value, Types.VARCHAR)) {
                String str = (String)value;
                ps.setString(i, str);// setString
            } else if ( value instanceof Integer &&
                        !setNull(i, value,   Types.INTEGER) ) {
                Integer integer = (Integer)value;
                ps.setInt(i, integer);
            } else if ( value instanceof Timestamp &&
                        !setNull(i, value,   Types.DATE) ) {
                Timestamp timestamp = (Timestamp)value;
                ps.setTimestamp(i, timestamp);
            } else if ( value instanceof Double &&
                        !setNull(i, value,   Types.DOUBLE) ) {
                Double doublev = (Double)value;
                ps.setDouble(i, doublev);
            } else if ( value instanceof Float &&
                        !setNull(i, value,   Types.FLOAT) ) {
                Float floatv = (Float)value;
                ps.setFloat(i, floatv);
            } else if ( value instanceof java.sql.Date &&
                        !setNull(i, value,   Types.TIMESTAMP) ) {
                java.sql.Date dt = (java.sql.Date)value;
                ps.setDate(i, dt);
            } else if ( value instanceof Time &&
                        !setNull(i, value,   Types.TIME) ) {
                Time time = (Time)value;
                ps.setTime(i, time);
            } else if ( value instanceof Character &&
                        !setNull(i, value,   Types.CHAR) ) {
                Character c = (Character)value;
                ps.setString(i, c.toString());
            } else if ( value instanceof Calendar &&
                        !setNull(i, value,   Types.TIMESTAMP) ) {
                Calendar c = (Calendar)value;
                ps.setTimestamp(i, new Timestamp(c.getTimeInMillis()));
            } else if ( value == null ) {
                   // A null value fails every instanceof test above, so it reaches only this
                   // branch and is bound as a VARCHAR NULL.
                   ps.setNull(i, Types.VARCHAR);
            }
	}
	
	/**
	 * Binds NULL with the given SQL type when value is null and reports whether it did.
	 */
	private boolean setNull(int i, Object value, int type) throws SQLException {
            if ( value == null )
                ps.setNull(i, type);
            return value == null;
	}
	
	private void setParameters() throws SQLException {
            int i = 0;
            for (Object obj : parameters) {
                // Incremented before use because JDBC parameter indexes start at 1.
                i++;
                setPs(i, obj);
            }
            // The parameters are cleared after binding, but the SQL text is kept.
            parameters = new ArrayList<Object>();
	}
	
	public ResultSet executeQuery() throws SQLException {
            ResultSet rs = null;
            if ( conn == null )
                return null;
            ps = conn.prepareStatement(sql.toString());
            setParameters();
            rs = ps.executeQuery();
            return rs;
	}
	
	public int executeQueryUpdate() throws SQLException {
            if ( conn == null )
                return 0;
            int r = 0;
            // The statement is closed in finally even when binding or the update fails; the
            // affected row count is returned.
            ps = conn.prepareStatement(sql.toString());
            try {
                setParameters();
                r = ps.executeUpdate();
            } finally {
                ps.close();
            }
            return r;
	}
	
	public void setParameters(List<Object> params) {
            // Replaces the whole list; later addClause and addParameter calls add to the list
            // passed in here.
            this.parameters = params;
	}
	
	public List<Object> getParameters() {
            // Returns the live list; condition reads it to copy a subquery's values.
            return parameters;
	}
	
	public String getSql() {
            return sql.toString();
	}
	
	public Query addParameter(Object value) {
            parameters.add(value);
            return this;
	}

        /**
         * Ainda não implementado; sempre retorna true.
         * @param bean
         * @return
         */
        public boolean insert(Object bean) {
            return true;
        }
}
