package br.com.belnolia.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParameterDao {

    /**
     * Loads every server parameter as key to value; duplicate keys keep the last row read.
     */
    public Map<String, String> getMapParameters() throws SQLException {
        Map<String, String> map = new ConcurrentHashMap<String, String>();
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = PoolConnection.getInstance().getConnection();
            Query q = new Query(conn);
            q.append("select * from ParametersServer");
            rs = q.executeQuery();
            while (rs.next()) {
                map.put(rs.getString("keyParam"), rs.getString("valueParam"));
            }
        } finally {
            // The statement, and with it the result set, is closed before the connection is handed
            // back, so the next user does not inherit it.
            if (rs != null)
                rs.getStatement().close();
            PoolConnection.getInstance().closeConnection(conn);
        }
        return map;
    }
}
