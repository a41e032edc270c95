/*
 * Reads every ParametersServer row into a ConcurrentHashMap that maps keyParam to valueParam.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Parameter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParameterDao extends Dao<Parameter> {
public Map<String, String> getMapParameters() throws SQLException {
	Map<String, String> map = new ConcurrentHashMap<String, String>();
	ResultSet rs = null;
	Query q = null;
	try {
		q = new Query(this.getConnection());
		q.append("select * from ParametersServer");
		rs = q.executeQuery();
		while(rs.next()) {
			// ConcurrentHashMap rejects nulls, so a null key or value throws NullPointerException
			// and ends the load. If a key repeats, the last value is kept.
			map.put(rs.getString("keyParam"), rs.getString("valueParam"));
		}
	} finally {
		// If getConnection throws, q is still null and only the connection is closed.
		if (q != null)
			q.close(rs);
		closeConnection();
	}
	return map;
}
}
