/*
 * Loads time zones (zonatempo rows) by code, by user or by access point, and deletes one by code.
 * The SQL is built once in the static initializer and shared by every instance. Each method opens
 * a connection, binds one parameter and closes the connection in a finally block.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.ZonaTempo;

import java.sql.SQLException;
import java.util.List;

public class ZonaTempoDao extends Dao<ZonaTempo> {
	
	/**
	 * Static buffers shared across all instances; the static block fills them once, and the
	 * methods only read them afterwards.
	 */
	private static StringBuffer sqlZonaTempo = new StringBuffer();
	private static StringBuffer sqlZonaTempoByUsuario = new StringBuffer();
	private static final StringBuffer sqlLocalAcessoZonaTempo = new StringBuffer();
	
	static {
		sqlZonaTempo.append("Select * from zonaTempo ").append(
				"\n where codigo = ?");
		sqlLocalAcessoZonaTempo.append("select distinct zt.*")
				.append("\n from tbllocalusuario lu").append("\n ,    usuario u")
				.append("\n ,    zonatempo zt").append("\n ,    localacesso la")
				.append("\n where lu.codigousuario = u.codigo")
				.append("\n   and zt.codigo = u.codzonatempo")
				.append("\n   and lu.codLocal = la.codigo ")
				.append("\n   and la.codigo = ?");
		
		// Uses the same joins as the access-point query, but filters by user; distinct collapses
		// the duplicate rows produced when the user is linked to several access points.
		sqlZonaTempoByUsuario.append("select distinct zt.*")
		.append("\n from tbllocalusuario lu").append("\n ,    usuario u")
		.append("\n ,    zonatempo zt").append("\n ,    localacesso la")
		.append("\n where lu.codigousuario = u.codigo")
		.append("\n   and zt.codigo = u.codzonatempo")
		.append("\n   and lu.codLocal = la.codigo ")
		.append("\n   and u.Codigo = ?");

	}

	/**
	 * Joins through the user's single codzonatempo, so at most one distinct zone matches; a user
	 * with no tbllocalusuario link yields no row.
	 */
	public ZonaTempo getZonaTempoByUsuario(Integer codUsuario) throws SQLException, DaoException{
		try{
			Query q = new Query(getConnection());
			q.append(sqlZonaTempoByUsuario);
			q.addParameter(codUsuario);
			return executeQuery(q, ZonaTempo.class);
		}finally{
			closeConnection();
		}

	}
	
	/**
	 * Returns each distinct time zone assigned to any user linked to the given access point.
	 */
	public List<ZonaTempo> getListByLocalAcesso(Integer codLocalAcesso) throws SQLException, DaoException {
		try {
			Query q = new Query(getConnection());
			q.append(sqlLocalAcessoZonaTempo);
			q.addParameter(codLocalAcesso);
			
			return list(q, ZonaTempo.class);
		} finally {
			closeConnection();
		}
	}
	
	public ZonaTempo getZonaTempo(Integer codZonaTempo) throws SQLException {
		try {
			Query qry = new Query(getConnection());
			qry.append(sqlZonaTempo.toString());
			qry.addParameter(codZonaTempo);
			return executeQuery(qry,ZonaTempo.class);
		} finally {
			closeConnection();
		}
	}
	
	public void delete(Integer codZonaTempo) throws SQLException {
		try {
			new Query(getConnection()).append("delete from zonatempo where codigo = ?").addParameter(codZonaTempo).executeQueryUpdate();			
		} finally {
			closeConnection();
		}
	}
	

}
