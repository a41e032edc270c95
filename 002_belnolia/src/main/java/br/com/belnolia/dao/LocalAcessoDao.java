/*
 * Reads and updates access-location rows in localacesso through the Query helper. Each public
 * method takes a connection from getConnection, builds its SQL with bound parameters, and closes
 * the result set and connection in a finally block. Most lookups keep only DOOR, GENERIC and
 * TURNSTYLE kinds. Single rows are mapped by populate. It reads required columns directly and
 * optional ones only when the column is named in a static list, which is built once from the first
 * result set it sees. Updates write configuration flags, keyed by IP or by codigo.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Leitora;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalAcessoDao extends Dao<LocalAcesso> {
	/**
	 * Binds the user code first and then the location code. It returns ipRex only when that user
	 * is linked through tblLocalUsuario to that location, and the location is of one of the three
	 * kinds.
	 */
	private static final StringBuffer sqlUsuarioLocalCodigo = new StringBuffer();
	private static final StringBuffer sqlLocalAcessoZonaTempo = new StringBuffer();
	private static final StringBuffer sqlLocalAcessoByCodigo = new StringBuffer();
	// column names (upper case) of the first result set seen by populate
	private static volatile List<String> colunms = null;

	static {
		sqlUsuarioLocalCodigo.append("select la.ipRex from localAcesso la ").append("\n, tblLocalUsuario lu")
				.append("\n where lu.codLocal = la.codigo ").append("\n   and lu.codigoUsuario = ?")
				.append("\n   and (RexID = 'DOOR' or RexID = 'GENERIC' or RexID = 'TURNSTYLE')")
				.append("\n   and la.Codigo = ?");

		// distinct is needed because a location linked to several users would otherwise come back
		// once per user.
		sqlLocalAcessoZonaTempo.append("select distinct la.* from usuario u ")
				.append("\n join tbllocalusuario tlu on u.codigo = tlu.codigoUsuario")
				.append("\n join localacesso la on la.codigo = tlu.codLocal").append("\n where codZonatempo = ?");

		sqlLocalAcessoByCodigo.append(
				"select la.* from localacesso la where (RexID = 'DOOR' or RexID = 'GENERIC' or RexID = 'TURNSTYLE') and codigo = ?");
	}

	/**
	 * Matches the locations listed for the card in listausuarios and repeats iprex under the alias
	 * ip. No kind filter applies here.
	 */
	public List<LocalAcesso> getLocaisFirmByCodCartao(String codCartao) throws SQLException, DaoException {
		try {
			Query q = new Query(getConnection());
			q.append("select la.*, la.iprex as ip \n");
			q.append("from listausuarios as lu \n");
			q.append(",             localacesso la \n");
			q.append("where lu.codigoLocalAcesso = la.codigo \n");
			q.append("and   lu.codcartao = ?\n");
			q.addParameter(codCartao);
			return list(q, LocalAcesso.class);
		} finally {
			closeConnection();
		}
	}

	/**
	 * Returns true as soon as one row exists. The placeholders take codUsuario first and then
	 * codigo, in the order of the static SQL.
	 */
	public boolean permissaoLocalAcesso(Integer codUsuario, Integer codigo) throws SQLException {
		ResultSet rs = null;
		try {
			Query qry = new Query(getConnection());
			qry.append(sqlUsuarioLocalCodigo.toString());
			qry.addParameter(codUsuario);
			qry.addParameter(codigo);
			rs = qry.executeQuery();
			if (!rs.next())
				return false;
			else
				return true;
		} finally {
			close(rs);
			closeConnection();
		}

	}

	/**
	 * Only the first matching row is mapped, and null is returned when none matches.
	 */
	public LocalAcesso getLocalAcessoByIpByLeitora(String ip, String leitora) throws DaoException, SQLException {
		LocalAcesso la = null;
		ResultSet rs = null;
		try {
			rs = new Query(getConnection())
					.append("select * from localacesso Where (RexID = 'DOOR' or RexID = 'GENERIC' or RexID = 'TURNSTYLE') and iprex = ? and PortaSerial = ?")
					.addParameter(ip).addParameter(leitora).executeQuery();
			if (rs.next()) {
				la = new LocalAcesso();
				this.populate(la, rs);
			}
		} finally {
			close(rs);
			closeConnection();
		}
		return la;
	}

	/**
	 * Returns true if at least one location of the three kinds has enviaConfigOffLine set to 'S'.
	 */
	public boolean existeConfiguracaoLocalOffLine() throws SQLException {
		ResultSet rs = null;
		Query q = new Query(getConnection());
		try {
			rs = q.append(
					"select * from localacesso where (RexID = 'DOOR' or RexID = 'GENERIC' or RexID = 'TURNSTYLE') AND enviaConfigOffLine = 'S'")
					.executeQuery();
			return rs.next();
		} finally {
			q.close(rs);
			closeConnection();
		}
	}

	/**
	 * This filter also accepts the spelling TURNSTILE. The first row is fully mapped, and null is
	 * returned when no row matches.
	 */
	public LocalAcesso getLocalAcessoByIp(String ip) throws DaoException, SQLException {
		LocalAcesso la = null;
		ResultSet rs = null;
		Query q = new Query(getConnection());
		try {
			rs = q.append(
					"select * from localacesso where (RexID in('DOOR' ,'GENERIC' ,'TURNSTYLE', 'TURNSTILE')) and iprex = ?")
					.addParameter(ip).executeQuery();
			while (rs.next()) {
				if (la == null) {
					la = new LocalAcesso();
					this.populate(la, rs);
				} else {
					// further rows for the same ip only replace the reader
					la.setLeitora(new Leitora(rs.getInt("PortaSerial")));
				}
			}
		} finally {
			q.close(rs);
			closeConnection();
		}
		return la;
	}

	public LocalAcesso getLocalAcessoByCodigo(int codigo) throws SQLException, DaoException {
		LocalAcesso la = null;
		ResultSet rs = null;
		try {
			Query q = new Query(getConnection());
			q.append(sqlLocalAcessoByCodigo);
			q.addParameter(codigo);
			rs = q.executeQuery();
			if (rs.next()) {
				la = new LocalAcesso();
				this.populate(la, rs);
				la.setEnviaConfigOffLine(rs.getString("enviaConfigOffLine"));
				la.setTipo(Properties.getTipoLocalAcesso(la.getCodigo()));
			}

		} finally {
			close(rs);
			closeConnection();
		}
		return la;
	}

	public List<LocalAcesso> getListByZonaTempo(int idZonaTempo) throws SQLException, DaoException {
		try {
			Query q = new Query(getConnection());
			q.append(sqlLocalAcessoZonaTempo);
			q.addParameter(idZonaTempo);
			return list(q, LocalAcesso.class);
		} finally {
			closeConnection();
		}
	}

	/**
	 * Each optional column is added with a trailing comma, and configuraLocalAcesso always comes
	 * last, so the SET list never ends in a comma. For example, with both dates null the SQL is
	 * "update localacesso set configuraLocalAcesso = ? where IPRex = ?" with two parameters. With
	 * both dates set there are four parameters, in placeholder order. Every row with that IP is
	 * updated. Calls on the same instance are serialized.
	 */
	public synchronized void configuracaoRealizada(LocalAcesso l) throws SQLException {
		try {
			Query q = new Query(getConnection());
			q.append("update localacesso set ");
			if (l.getUltimaConfigOrdenada() != null) {
				q.append("ultimaConfigOrdenada = ?, ");
				q.addParameter(l.getUltimaConfigOrdenada());
			}
			if (l.getUltimaConfigNaoOrdenada() != null) {
				q.append("ultimaConfigNaoOrdenada = ?, ");
				q.addParameter(l.getUltimaConfigNaoOrdenada());
			}
			q.append("configuraLocalAcesso = ? ");
			q.addParameter(l.getConfiguraLocalAcesso());
			q.append("where IPRex = ?");
			q.addParameter(l.getIp());
			q.executeQueryUpdate();
		} finally {
			closeConnection();
		}
	}

	/**
	 * The boolean is stored as 'S' or 'N'. Parameters are bound as that value first and then
	 * codigo.
	 */
	public void updateConfigOffLine(LocalAcesso la) throws SQLException {
		try {
			Query q = new Query(getConnection());
			q.append("update localacesso set enviaConfigOffLine = ? where codigo = ?");
			if (la.enviaConfigOffLine())
				q.addParameter("S");
			else
				q.addParameter("N");
			q.addParameter(la.getCodigo());
			q.executeQueryUpdate();
		} finally {
			closeConnection();
		}
	}

	/**
	 * Always writes 'S', whatever flag the passed object holds.
	 */
	public void configuracaoOffLineRealizada(LocalAcesso l) throws SQLException {
		try {
			Query q = new Query(getConnection());
			q.append("update localacesso set enviaConfigOffLine = 'S' where codigo = ?");
			q.addParameter(l.getCodigo());
			q.executeQueryUpdate();
		} finally {
			closeConnection();
		}
	}

	@Override
	protected void populate(LocalAcesso la, ResultSet rs) throws DaoException {
		try {
			if (colunms == null)
				this.columns(rs);
			la.setCodigo(rs.getInt("codigo"));
			la.setConfiguraLocalAcesso(rs.getInt("configuraLocalAcesso"));
			la.setEnviaConfigOffLine(rs.getString("enviaConfigOffLine"));
			la.setIp(rs.getString("IPRex"));
			la.setDescricao(rs.getString("descricao"));
			la.setMensagemOK(this.getStringIfExists("MensagemOK", rs));
			la.setMensagemNegada(this.getStringIfExists("MensagemNegada", rs));
			la.setTipoGiro(this.getIntIfExists("tipoGiro", rs));
			la.setCheckFluxo(this.getIntIfExists("CheckFluxo", rs));
			la.setGiro(this.getIntIfExists("giro", rs));
			la.setIntervaloVerde(this.getIntIfExists("intervaloVerde", rs));
			la.setIntervaloVermelho(this.getIntIfExists("intervaloVermelho", rs));
			la.setTipo(Properties.getTipoLocalAcesso(la.getCodigo()));
			la.setLeitora(new Leitora(rs.getInt("PortaSerial")));
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DaoException(e);
		}
	}

	private Integer getIntIfExists(String columnName, ResultSet rs) throws SQLException {
		// Presence is checked against the shared upper-cased list, so the case of columnName does
		// not matter. For a column that is present, rs.getInt returns 0 when the value is SQL
		// NULL.
		if (colunms.contains(columnName.toUpperCase()))
			return rs.getInt(columnName);
		else
			return null;
	}

	private String getStringIfExists(String columnName, ResultSet rs) throws SQLException {
		if (colunms.contains(columnName.toUpperCase()))
			return rs.getString(columnName);
		else
			return null;
	}

	/**
	 * Synchronized on the class with a second null check so two threads entering populate at once
	 * build the shared column list only once; the list is published only when it is full.
	 */
	private static synchronized void columns(ResultSet rs) throws SQLException {
		if (colunms == null) {
			ResultSetMetaData rsmd = rs.getMetaData();
			List<String> lista = new ArrayList<String>();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				// The names are stored in upper case so the IfExists lookups can match regardless
				// of case.
				lista.add(rsmd.getColumnName(i).toUpperCase());
			}
			colunms = lista;
		}
	}
}
