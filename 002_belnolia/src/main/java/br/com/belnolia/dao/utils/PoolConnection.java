/*
 * Singleton wrapping a DBCP pool of JDBC connections configured from FilesSystem.getDBProperties.
 * getConnection first returns the open connection registered for the calling thread in
 * mapConnection, keyed by the thread's hashCode, and otherwise borrows one from the data source.
 * startTransaction turns auto-commit off and registers the connection. commitTransaction and
 * rollBackTransacion end that transaction, restore auto-commit, close the connection and drop the
 * registration. closeConnection closes only auto-commit connections, so a transaction's connection
 * outlives ordinary close calls.
 */
package br.com.belnolia.dao.utils;

import br.com.belnolia.utils.DBProperties;
import br.com.belnolia.utils.FilesSystem;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.apache.commons.pool.impl.StackKeyedObjectPoolFactory;
import org.apache.log4j.Logger;

public class PoolConnection {
	
	private static final Logger LOGGER = Logger.getLogger(PoolConnection.class);
	/**
	 * Built during class initialization. A missing driver class throws IllegalStateException here,
	 * which surfaces as ExceptionInInitializerError on first use of the class.
	 */
	private static final PoolConnection POOL = new PoolConnection();
	
	private GenericObjectPool connectionPool;
	private Map<Integer, Connection> mapConnection = new ConcurrentHashMap<Integer, Connection>();
	private DataSource dataSource;
	@SuppressWarnings("unused")
	private PoolableConnectionFactory pcf;

	@SuppressWarnings({ "unused", "deprecation" })
	public PoolConnection() {
		DBProperties dbProperties = FilesSystem.getDBProperties();
		
		try {
			// Run on each borrow because testOnBorrow is set; a connection that fails it is
			// discarded and not handed out.
			String validationQuery = "select 1";
			Class.forName(dbProperties.getClassLoaderDriver());
			// Created without a factory; constructing the PoolableConnectionFactory below
			// registers that factory with this pool, which is why pcf is kept but not read.
			connectionPool = new GenericObjectPool(null);
			connectionPool.setMaxActive(dbProperties.getMaxPool());
			connectionPool.setMinIdle(dbProperties.getMinPool());
			connectionPool.setTestOnBorrow(true);
			connectionPool.setMaxWait(2000);
			// When all maxActive connections are in use, the grow action makes the pool create a
			// new one instead of blocking.
			connectionPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_GROW);

			ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(dbProperties.getUri(),
					null);
			
			LOGGER.info("min POOL = " + dbProperties.getMinPool());
			LOGGER.info("max POOL = " + dbProperties.getMaxPool());
			// The last two arguments set read-only off and auto-commit on for new connections,
			// which closeConnection relies on to tell plain use from a transaction.
			pcf = new PoolableConnectionFactory(connectionFactory, connectionPool, new StackKeyedObjectPoolFactory(),
					validationQuery, false, true);
			PoolingDataSource pDataSource = new PoolingDataSource(connectionPool);

			dataSource = pDataSource;
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			LOGGER.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}

	}

	public void startTransaction(Connection conn) throws SQLException {
		conn.setAutoCommit(false);
		// From here on, getConnection on this thread returns this connection until commit or
		// rollback removes it.
		mapConnection.put(Thread.currentThread().hashCode(), conn);
	}
	
	public void rollBackTransacion(Connection conn) throws SQLException {
		// When no connection is passed, the one registered for the current thread is rolled back
		// instead. This only acts on a connection with auto-commit off.
		if ( conn == null)
			conn = mapConnection.get(Thread.currentThread().hashCode());
		if ( conn != null && !conn.getAutoCommit() ) {
			conn.rollback();
			conn.setAutoCommit(true);
			mapConnection.remove(Thread.currentThread().hashCode());
			conn.close();
			LOGGER.trace("   rollback Transaction " + Thread.currentThread().getName() );
		}
	}
	
	/**
	 * With a null argument, the connection registered for this thread is used, and if there is
	 * none nothing happens.
	 */
	public void commitTransaction(Connection conn) throws SQLException {
		if ( conn == null)
			conn = mapConnection.get(Thread.currentThread().hashCode());
		if ( conn != null ) {
			conn.commit();
			conn.setAutoCommit(true);
			conn.close();
			mapConnection.remove(Thread.currentThread().hashCode());
		}
	}


	public void closeConnection(Connection conn) throws SQLException {
		// A null connection, or one inside a transaction (auto-commit off), is left untouched and
		// stays registered.
		if ( conn != null && conn.getAutoCommit() ) {
			conn.close();
			mapConnection.remove(Thread.currentThread().hashCode());
		}
	}
	
	/**
	 * Calls from all threads are serialized on this instance.
	 */
	public synchronized Connection getConnection() throws SQLException {
		Thread currentThread = Thread.currentThread();
		if ( mapConnection.containsKey(currentThread.hashCode()) ) {
			Connection conn = mapConnection.get(currentThread.hashCode());
			// A registered connection that was closed elsewhere is dropped, and a fresh one is
			// borrowed below.
			if (!conn.isClosed()) {
				return conn;
			} else {
				mapConnection.remove(currentThread.hashCode());
			}
		}

		// Only logs counts once more than 15 connections are borrowed; nothing else changes.
		if (connectionPool.getNumActive() > 15 ) {
			LOGGER.info("   Map de conexões tamanho      : " + mapConnection.size());
			LOGGER.info("   ConnectionPool.getNumActive(): " + connectionPool.getNumActive());
		}

		return dataSource.getConnection();
	}

	public static PoolConnection getInstance() {
		return POOL;
	}

}
