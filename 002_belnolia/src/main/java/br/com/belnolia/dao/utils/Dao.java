/*
 * Base for DAOs that keep one Connection per instance, taken lazily from the PoolConnection
 * singleton. getConnection fills the field. closeConnection, commit and rollback hand it back and
 * clear it, so the next call fetches again. After startTransaction, auto-commit is off and the
 * pool's closeConnection leaves the connection open, so only commit or rollback ends it. The class
 * also maps a first row into a bean and computes the lowest free three-digit code.
 */
package br.com.belnolia.dao.utils;

import br.com.belnolia.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Dao<T> extends DaoAbstract<T> {

	private static final Logger LOGGER = Logger.getLogger(Dao.class);
	/**
	 * Shared by every method of this instance without synchronization.
	 */
	private Connection conn;

	/**
	 * Maps only the first row into a new bean and returns null when there is none; any failure,
	 * including reflection errors, comes back as SQLException. The statement is closed afterwards.
	 */
	protected T executeQuery(Query query, Class<T> clazz) throws SQLException {
		ResultSet rs = null;
		try {
			T bean = null;
			rs = query.executeQuery();

			if (rs.next()) {
				bean = clazz.newInstance();
				populate(bean, rs);	
			}
			return bean;			
		} catch (Exception e) {
			throw new SQLException(e);
		} finally {
			query.close(rs);
		}
		
	}

	/**
	 * Registers the cached connection as the current thread's transaction. Ordinary
	 * closeConnection calls then leave it open until commit or rollback.
	 */
	public void startTransaction() throws SQLException {
		PoolConnection.getInstance().startTransaction(getConnection());
	}

	public void commit() throws SQLException {
		PoolConnection.getInstance().commitTransaction(conn);
		// Cleared so the next getConnection asks the pool again instead of using the closed
		// connection.
		conn = null;
	}

	public void rollback() throws SQLException {
		PoolConnection.getInstance().rollBackTransacion(conn);
		conn = null;
	}

	public void close(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	public boolean isTransaction() {
		try {
			// A transaction counts as open only while the cached connection has auto-commit off. A
			// failure while reading the flag counts as no transaction.
			return conn != null && !conn.getAutoCommit();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void closeConnection() {
		try {
			PoolConnection.getInstance().closeConnection(conn);
			conn = null;
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
			e.printStackTrace();
			// Cleared even when closing fails, so a broken connection is not handed out again by
			// getConnection.
			conn = null;
		}
	}

	protected Connection getConnection() throws SQLException {
		if (conn == null) {
			conn = PoolConnection.getInstance().getConnection();
		}
		return conn;
	}

	protected String getNextCodigo(String field, String table) throws SQLException {
		ResultSet rs = null;

		try {
			Query q = new Query(getConnection());
			q.select(" distinct " + field).from(table).orderBy(field);

			rs = q.executeQuery();
			// Walks the sorted codes with count starting at 1, and the first code that differs
			// from count is the gap returned. For example, 1,2,4 yields 3, 1,2,3 yields 4, and an
			// empty table yields 1, each padded by Utils.lpad to width 3. A non-numeric code
			// throws NumberFormatException.
			int count = 1;
			if (rs.next()) {
				do {
					if (Integer.valueOf(rs.getString(field)) != count)
						return Utils.lpad(String.valueOf(count), 3);
					count++;
				} while (rs.next());
				return Utils.lpad(String.valueOf(count), 3);
			} else {
				return Utils.lpad(String.valueOf(1), 3);
			}
		} finally {
			close(rs);
			closeConnection();
		}
	}

	protected String getNextCodigo(String field, String table, String where, List<Object> parameters) throws SQLException {
		ResultSet rs = null;

		try {
			Query q = new Query(getConnection());
			// The where text is appended verbatim after the table, so it must bring its own
			// keyword. The given list replaces the query's parameter list and must match its
			// placeholders.
			q.select(field).from(table).append(where).orderBy(field);
			q.setParameters(parameters);

			rs = q.executeQuery();
			int count = 1;
			if (rs.next()) {
				do {
					if (Integer.valueOf(rs.getString(field)) != count)
						return Utils.lpad(String.valueOf(count), 3);
					count++;
				} while (rs.next());
				return Utils.lpad(String.valueOf(count), 3);
			} else {
				return Utils.lpad(String.valueOf(1), 3);
			}
		} finally {
			close(rs);
			closeConnection();
		}
	}

}
