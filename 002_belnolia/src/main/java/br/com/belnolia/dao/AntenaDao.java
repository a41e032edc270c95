/*
 * Stores antennas and reads them per access location, including a map from each location's ipRex
 * address to its antennas. The map is built by iterating locations that have antennas and running
 * a separate antenna query for each one. Each method closes its connection in finally.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Antena;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AntenaDao extends Dao<Antena> {

	public void insert(Antena antena) throws SQLException {

		StringBuffer sql = new StringBuffer();

		// Values bind in column order: location, facility, direction.
		sql.append("insert into antenas ( ").append(" codLocalAcesso, facilityAntena, sentido ").append(" )values(?,?,?)");

		try {

			Query query = new Query(getConnection());
			query.append(sql);

			query.addParameter(antena.getCodLocalAcesso());
			query.addParameter(antena.getFacilityAntena());
			query.addParameter(antena.getSentido());

			query.executeQueryUpdate();

		} finally {

			this.closeConnection();
		}

	}

	/**
	 * Returns all antennas of one location, mapped to Antena by the inherited list method.
	 */
	public List<Antena> getAntenas(int codLocalAcesso) throws SQLException, DaoException {
		try {
			Query query = new Query(getConnection());
			query.append("select * from antenas where codLocalAcesso = ?");
			query.addParameter(codLocalAcesso);

			return this.list(query, Antena.class);

		} finally {
			this.closeConnection();
		}
	}

	/**
	 * Keyed by ip. If two locations share an ip, the later row's list replaces the earlier one.
	 */
	public Map<String, List<Antena>> getMapIpLocalAntenas() throws SQLException, DaoException {

		Map<String, List<Antena>> map = new HashMap<String, List<Antena>>();

		Query q = new Query(getConnection());

		q.append("select codigo, ipRex as ip from localAcesso where codigo in (select distinct codLocalAcesso from antenas)");

		ResultSet rs = null;
		try {

			rs = q.executeQuery();

			while (rs.next()) {

				// A second DAO reads the antennas, so closing its connection leaves rs open.
				map.put(rs.getString("ip"), new AntenaDao().getAntenas(rs.getInt("codigo")));

			}

		} finally {

			this.close(rs);
			this.closeConnection();

		}

		return map;
	}

}
