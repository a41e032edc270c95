/*
 * Keeps one shared pool of JDBC connections. The static initializer builds the single instance,
 * which loads the driver class named in DBProperties and opens minPool connections up front.
 * getConnection hands out the first idle connection, opening a new one while fewer than maxPool
 * have been opened and otherwise waiting on the list's monitor until closeConnection appends one
 * and notifies. Every read or change of the idle list happens inside a block synchronized on that
 * list. Borrowed connections must be handed back through closeConnection, which returns them to
 * the list instead of closing them.
 */
package br.com.belnolia.dao;

import br.com.belnolia.utils.DBProperties;
import br.com.belnolia.utils.FilesSystem;
import br.com.belnolia.utils.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

public class PoolConnection {
	private static PoolConnection poolConn = null;
        /**
         * Idle connections; the list also serves as the lock and wait/notify monitor.
         */
        private final  LinkedList<Connection> connections = new LinkedList<Connection>();
        private int connectionOpened = 0;
        /**
         * Field initializers run before the constructor body, so dbProperties is already set when
         * the constructor reads it.
         */
        private final DBProperties dbProperties = FilesSystem.getDBProperties();

        /**
         * Built once at class load; if the driver or the first connections fail, the class fails to
         * load with that error as the cause.
         */
        static
        {
            try {
                poolConn = new PoolConnection();
                if ( poolConn != null )
                    System.out.println("Não está nulo");
            } catch(ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            } catch(SQLException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

	private PoolConnection() throws ClassNotFoundException, SQLException
        {
            // Loads the driver class so DriverManager can find it; a missing class ends in the
            // ExceptionInInitializerError above.
            Class.forName(dbProperties.getClassLoaderDriver());
            // For example, minPool 3 opens three connections and leaves connectionOpened at 3.
            for(int i = 0; i < dbProperties.getMinPool(); i++)
                connections.add(getNewConnection());
	}

	/**
	 * Counts every connection opened; a failed open is not counted, and the counter never goes
	 * down because returned connections are reused, not closed.
	 */
	private Connection getNewConnection() throws SQLException {
            Connection conn = DriverManager.getConnection(dbProperties.getUri());
            connectionOpened++;
            Utils.debug("conexões abertas " + connectionOpened);
            return conn;
        }

	public Connection getConnection() throws SQLException {
            synchronized(connections)
            {
                // The loop re-checks after every wake-up because another thread may take the
                // returned connection first. Example: maxPool 5, five already opened, list empty,
                // so the caller waits.
                while (connections.isEmpty()){
                    if ( connectionOpened < dbProperties.getMaxPool() ) {
                        connections.add(getNewConnection());
                    } else {
                        try {
                            connections.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Connections leave from the front and closeConnection adds them at the back, so
                // idle connections are handed out in turn.
                Connection c = connections.removeFirst();
                if ( c == null ) {
                    // A connection reopened here does not go through getNewConnection, so
                    // connectionOpened is not increased.
                    c = DriverManager.getConnection(dbProperties.getUri());
                    Utils.debug("    #########     Conexão recriada");
                }
                return c;
            }
	}

	/**
	 * A null argument is ignored, so callers can pass the variable from a failed getConnection in
	 * their finally block.
	 */
	public void closeConnection(Connection conn) {
            if ( conn != null ) {
                synchronized(connections)
                {
                    connections.addLast(conn);
                    // One connection was added, so waking one waiting thread is enough.
                    connections.notify();
                }
            }
	}

        public static PoolConnection getInstance() {
           return poolConn;
        }

    /**
     * Borrows a connection, runs a select on cartao, closes the statement and result set and
     * returns the connection, as a quick check that the pool works.
     */
    public static void main(String[] arg) {
        Connection conn = null;
        try {
            conn = getInstance().getConnection();
            StringBuffer sql = new StringBuffer();
            sql.append("select * from cartao");
            PreparedStatement ps = conn.prepareStatement(sql.toString());
             ResultSet rs = ps.executeQuery();
             ps.close();
             rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getInstance().closeConnection(conn);
        }
    }
}
