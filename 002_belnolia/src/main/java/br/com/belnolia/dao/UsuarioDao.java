/*
 * Reads users from the database for access checks and builds the per-board command lists: cards to
 * send, cards whose time zone changed, and cards to remove. The three board methods follow one
 * flow. Each takes the access points from LocalAcessoOnLine that are online and not configuring,
 * queries only those ipRex values, and groups each Usuario into a map keyed "ipRex-portaserial"
 * with its TipoAcaoComando set. Sends exclude cards already recorded in listaUsuarios for that
 * access point, updates require such a record, and removals start from it. Each query method
 * closes its connection in a finally block.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsuarioDao extends AbstractUsuarioDao {
	/**
	 * Static, so all instances share it; getUsuariosParaEnviarPlacas uses it to print its SQL and
	 * IP list only on the first call in the process.
	 */
	private static int count = 0;

	/**
	 * Returns users who pass the SQLCRITICAACESSO conditions and are linked to the given access
	 * point through tbllocalusuario, ordered by card number; a null la throws NullPointerException
	 * before any query runs.
	 */
	public List<Usuario> getUsuariosComAcessoPermitidoOffLine(LocalAcesso la) throws SQLException, DaoException {
		try {
			Query q = new Query(this.getConnection());
			q.append(SQLCRITICAACESSO)
				.append("\nand exists (select 1 from tbllocalusuario tbllu")
				.append("\nwhere tbllu.codigoUsuario = u.codigo")
				.append("\nand tbllu.codLocal = ?) order by u.codCartao asc");
			q.addParameter(la.getCodigo());
			
			return this.list(q, Usuario.class);
		} finally {
			this.closeConnection();
		}

	}
	
	@Override
	public Usuario getUsuarioByCodigo(Integer codigoUsuario , Integer idLocalAcesso ) throws SQLException {
		ResultSet rsUser = null;
		 
		try {
			Query qryUser = new Query( getConnection() );
			
			qryUser.append( "select u.* , ztf.idZona as codZonaTempoFirm" ) 
			 .append( "\nfrom vUsuario u " )
			 .append( "\nleft outer join zonatempo zt on zt.codigo = u.codZonaTempo " )
			 .append( "\nleft outer join zonatempofirm ztf on zt.codigo = ztf.codZonaTempoTA " )
			 .append( "\nand ztf.idLocalAcesso = ?" )
			 .append( "\nwhere u.codigo = ?" );
		
			// Binding order follows placeholder order in the SQL: the join's idLocalAcesso comes
			// before the where clause's codigo, so swapping these two lines would compare each
			// value against the wrong column.
			qryUser.addParameter( idLocalAcesso );
			qryUser.addParameter( codigoUsuario );

			rsUser = qryUser.executeQuery();
			Usuario u = null;

			if( rsUser.next() ) {
				u = populateUsuario(rsUser);
				String codZonaTempoFirm = rsUser.getString( "codZonaTempoFirm" );
				// Only a non-null join result overwrites the field, so when the left joins find no
				// firmware zone the value set by populateUsuario is kept.
				if( codZonaTempoFirm != null ) {
					u.setCodZonaTempoFirm( codZonaTempoFirm );
				}
			} 
			return u;	
		} finally {
			close(rsUser);
			closeConnection();
		}
	} 

	@Override
	public boolean criticaAcessoUsuario(int codigoUsuario,String codCartao) throws SQLException {
		ResultSet rs = null;
		try {
			Query q = new Query(this.getConnection());
			q.append(SQLCRITICAACESSO).append("\n and u.codigo = ? ");
			
			q.addParameter(codigoUsuario);
			
			rs = q.executeQuery();
			return rs.next();
		} finally {
			this.close(rs);
			this.closeConnection();
		}
	}

	@Override
	public Usuario getUsuarioByCodCartao(String codigoCartao) throws SQLException {
		return getUsuarioByCodCartaoOrTag(codigoCartao, false);
	}

	@Override
	public Usuario getUsuarioByCodTag(String codTag) throws SQLException {
		return getUsuarioByCodCartaoOrTag(codTag, true);
	}
	
	/* Retorna lista de usuarios que estão inativos  */
	public List<Usuario> getUsuariosInativos() throws SQLException, DaoException {
		// Inactive means no access in the last three months and a non-empty card.
		try {
			Query q = new Query(this.getConnection());
			q.append("select u.codcartao");
			q.append("\n from usuario u ");
			q.append("\n where u.dataUltimoAcesso < dateadd(month, -3, getdate())");
			q.append("\n and u.codcartao is not null");
			q.append("\n and u.codcartao != ''");
			return list(q, Usuario.class);
		} finally {
			this.closeConnection();
		}
	}
	
	/* Retorna lista de IPs de locais que estão online e não estão configurando */
	private List<String> getIpsOnLineNaoConfigurando() {
		List<String> ipsLocaisOnLine = new ArrayList<String>();
		// The list is read from a shared singleton, so the result reflects the online access
		// points at the moment of the call.
		for (LocalAcesso la : LocalAcessoOnLine.getInstance().getLocaisOnLine()) {
			if ( ! la.isConfigurando()) {
				ipsLocaisOnLine.add(la.getIp());
			}
		}
		return ipsLocaisOnLine;
	}

	/* Retorna todos os usuários, de todos os locais de acesso, que
	 * devem ser enviados aos Rexs.
	 */
	public Map<String, List<Usuario>> getUsuariosParaEnviarPlacas(final String ipLocalConfigurando) throws SQLException {
		// Builds "send new" commands for valid, unblocked cards not yet recorded in listaUsuarios.
		// When ipLocalConfigurando is given, only that IP is queried and only access points with
		// configuraLocalAcesso = 100 match. Otherwise the IPs that are online and not configuring
		// are used with configuraLocalAcesso = 0, and an empty list returns an empty map before
		// any connection is opened.
		Map<String, List<Usuario>> mapResult = new HashMap<String, List<Usuario>>();

		List<String> ipsLocaisOnLine = getIpsOnLineNaoConfigurando();
		if (ipLocalConfigurando != null) {
			ipsLocaisOnLine = new ArrayList<String>();
			ipsLocaisOnLine.add(ipLocalConfigurando);
		} else if (ipsLocaisOnLine.isEmpty()) {
			return mapResult;
		}

		Query q = new Query(this.getConnection());
		q.append("\nselect la.codigo as codigoLocalAcesso, ");
		q.append("\n la.portaserial, ");
		q.append("\n la.ipRex , ");
		q.append("\n u.*,");
		q.append("\n la2.codigo as codigola2,");
		q.append("\n tlu2.codlocal as tlu2,");
		q.append("\n lstu.codigoLocalAcesso as lstu, ");
		q.append("\n ztfirm.idZona as codZonaTempoFirm");

		q.append("\n from VUsuario u ");
		q.append("\n join tblLocalUsuario tlu on tlu.codigoUsuario = u.codigo ");
		q.append("\n join LocalAcesso la on la.codigo = tlu.codLocal ");
		// The la2 and tlu2 joins detect whether the same user is also linked to another access
		// point that shares this ipRex; the reader code assignment below depends on it.
		q.append("\n left outer join LocalAcesso la2 on la2.iprex = la.iprex and la2.codigo != la.codigo");
		q.append("\n left outer join tblLocalUsuario tlu2 on tlu2.codigoUsuario = u.codigo and tlu2.codlocal = la2.codigo");
		q.append("\n left outer join listausuarios lstu on lstu.codigoLocalAcesso = la.codigo and lstu.codCartao = u.codCartao ");
		q.append("\n left outer join zonaTempoFirm ztfirm on ztfirm.idLocalAcesso = la.codigo and ztfirm.codZonaTempoTa = u.codZonaTempo");
		q.append("\n where u.bloqueioUsuario != 'S' ");

		if( Properties.isClienteBosque() ) {
			q.append("\n and u.tipo != 'V'");
		}
		// A user passes when now lies between dataValidade and validadeAte, or when dataValidade
		// is null, in which case validadeAte is not checked.
		q.append("\n and ( (u.dataValidade <= getDate() and u.validadeAte >= getDate()) or (u.dataValidade is null) ) ");

		q.append("\n and la.enviaConfigOffLine = 'S' ");

		if( ipLocalConfigurando != null ) {
			q.append( "\n and la.configuraLocalAcesso = 100" );
		} else {
			q.append( "\n and la.configuraLocalAcesso = 0" );
		}

		q.append( "\n and " ).addClause( "la.ipRex in ", ipsLocaisOnLine );
		q.append("\n and u.codCartao is not null ");
		// Skips users whose current card is already listed for this access point, so repeated
		// calls do not resend cards that are already recorded.
		q.append("\n and not exists (");
		q.append("\n      select 1 ");
		q.append("\n      from listaUsuarios lu ");
		q.append("\n      where lu.codigoLocalAcesso = la.codigo ");
		q.append("\n        and lu.codigoUsuario = u.codigo ");
		q.append("\n        and lu.codCartao = u.codCartao ");
		q.append("\n    ) ");
		q.append("\n order by la.ipRex , la.portaserial, codCartao");
		
		if (count == 0) {
			System.out.println(q.getSql() );
			for (String lip : ipsLocaisOnLine) {
				System.out.println("ipRex = " + lip );
			}
			count++;
		}
		
		ResultSet rs = null;
		try {
			rs = q.executeQuery();
			while (rs.next()) {
				// The key joins the two columns as text, so ipRex X with portaserial 2 gives
				// "X-2". Rows arrive sorted by ipRex and port, so each list keeps card order.
				String ipLinha = rs.getString("ipRex") + "-" + rs.getString("portaserial");
				if ( ! mapResult.containsKey(ipLinha)) {
					mapResult.put(ipLinha, new ArrayList<Usuario>());
				}
				Usuario u = populateUsuario(rs);
				u.setTipoAcao(TipoAcaoComando.ENVIAR_NOVO);
				// Port 1 gives reader "001", port 2 gives "002", and any other port gives "008".
				// getInt returns 0 for a null tlu2, so only a user also linked to another access
				// point on the same ipRex is forced back to "008". For example, port 2 with a null
				// tlu2 yields "002", but port 2 with tlu2 = 7 yields "008".
				u.setLeitoraAcesso("008");
				if (rs.getInt("portaserial") == 1) { u.setLeitoraAcesso("001"); }
				if (rs.getInt("portaserial") == 2) { u.setLeitoraAcesso("002"); }
				final int codLocal2 = rs.getInt("tlu2");
				if (codLocal2 > 0) {
					u.setLeitoraAcesso("008");
				}
				u.setCodigoLocalAcesso(rs.getInt("codigoLocalAcesso"));
				mapResult.get(ipLinha).add(u);
			}
		} finally {
			this.close(rs);
			this.closeConnection();
		}
		return mapResult;
	}

	/**
	 * Buscas todos os cartões e suas placas que devem ter a Zona de tempo atualizados  
	 * @return Map onde key é ipRex+"-"+PortaSerial e value a lista de usuários/cartões a serem atualizados
	 * @throws SQLException
	 */
	public Map<String, List<Usuario>> getCartaoAtualizarZTPlacas() throws SQLException {
		// Builds "update" commands for cards already recorded in listaUsuarios whose stored
		// firmware zone no longer matches the user's time zone; it returns an empty map when no
		// access point is online and not configuring.
		Map<String, List<Usuario>> mapResult = new HashMap<String, List<Usuario>>();
		List<String> ipsLocaisOnLine = getIpsOnLineNaoConfigurando();
		if (ipsLocaisOnLine.isEmpty()) {
			return mapResult;
		}

		Query q = new Query(this.getConnection());
		q.append("\n Select la.ipRex, la.portaserial, la.codigo as codigoLocalAcesso, ");
		q.append("\n la2.codigo as codigola2,tlu2.codlocal as tlu2,");
		q.append("\n lstu.codigoLocalAcesso as lstu, ztfirm.idZona as codZonaTempoFirm,");
		q.append("\n u.* ");
		q.append("\n from VUsuario u ");
		q.append("\n join tblLocalUsuario tlu on tlu.codigoUsuario = u.codigo ");
		q.append("\n join LocalAcesso la on la.codigo = tlu.codLocal ");
		q.append("\n left outer join LocalAcesso la2 on la2.iprex = la.iprex and la2.codigo != la.codigo");
		q.append("\n left outer join tblLocalUsuario tlu2 on tlu2.codigoUsuario = u.codigo and tlu2.codlocal = la2.codigo");
		q.append("\n left outer join listausuarios lstu on lstu.codigoLocalAcesso = la.codigo and lstu.codCartao = u.codCartao ");
		q.append("\n left outer join zonaTempoFirm ztfirm on ztfirm.idLocalAcesso = la.codigo and ztfirm.codZonaTempoTa = u.codZonaTempo");
		
		q.append("\n where u.bloqueioUsuario != 'S' ");
		// Type 'V' users are excluded here when the client name equals "secovi", ignoring case,
		// whereas getUsuariosParaEnviarPlacas decides this with isClienteBosque.
		if(Properties.getCliente().equalsIgnoreCase("secovi")){
			q.append("\n and u.tipo != 'V'");
		}
		q.append("\n and la.configuraLocalAcesso = 0"); 
		q.append("\n and ").addClause("la.ipRex in ", ipsLocaisOnLine);
		
		// testa data de validade
		q.append("\n and ( (u.dataValidade <= getDate() and u.validadeAte >= getDate())  ");
		q.append("\n \t   or (u.dataValidade is null) ");
		q.append("\n \t ) ");
		
		// filtra placas que não atualizam OffLine
		q.append("\n and la.enviaConfigOffLine = 'S' ");

		q.append("\n and u.codCartao is not null ");

		q.append("\n and exists (");
		q.append("\n      select 1 ");
		q.append("\n      from listaUsuarios lu ");
		q.append("\n      where lu.codigoLocalAcesso = la.codigo ");
		q.append("\n        and lu.codigoUsuario = u.codigo ");
		q.append("\n        and lu.codCartao = u.codCartao ");
		// A mismatch is any of three cases: both zones are set but the stored firmware zone maps
		// to a different TA zone; a zone is stored but the user has none; or the user has a zone
		// but none is stored. Both null counts as in sync.
		q.append("\n        and (  (lu.codZonaTempoFirm is not null ");
		q.append("\n                 and u.codZonaTempo is not null ");
		q.append("\n                 and u.codZonaTempo != (select codZonaTempoTA  ");
		q.append("\n \t\t\t\t\t    from zonaTempoFirm ztf ");
		q.append("\n                                        where ztf.idLocalAcesso = la.codigo ");
		q.append("\n                                          and ztf.idZona = lu.codZonaTempoFirm)  ");
		q.append("\n                ) ");
		q.append("\n \t\t\t    or (lu.codZonaTempoFirm is not null and u.codZonaTempo is null) ");
		q.append("\n \t\t\t    or (lu.codZonaTempoFirm is null and u.codZonaTempo is not null) "); 
		q.append("\n            )");
		q.append("\n     ) ");
		
		q.append("\n order by la.ipRex, la.portaserial, codCartao");
		
		ResultSet rs = null;
		try {
			rs = q.executeQuery();
			while (rs.next()) {
				String ipLinha = rs.getString("ipRex") + "-" + rs.getString("portaserial");
				if ( ! mapResult.containsKey(ipLinha)) {
					mapResult.put(ipLinha, new ArrayList<Usuario>());
				}
				Usuario u = populateUsuario(rs);
				// Same reader code rules as in getUsuariosParaEnviarPlacas: port 1 or 2 picks
				// "001" or "002", and a link to a second access point on the same ipRex restores
				// "008".
				u.setLeitoraAcesso("008");
				if (rs.getInt("portaserial") == 1) { u.setLeitoraAcesso("001"); }
				if (rs.getInt("portaserial") == 2) { u.setLeitoraAcesso("002"); }
				final int codLocal2 = rs.getInt("tlu2");
				if (codLocal2 > 0) {
					u.setLeitoraAcesso("008");
				}
				u.setCodigoLocalAcesso(rs.getInt("codigoLocalAcesso"));
				u.setTipoAcao(TipoAcaoComando.ENVIAR_ATUALIZAR);
				mapResult.get(ipLinha).add(u);
			}
		} finally {
			this.close(rs);
			this.closeConnection();
		}
		return mapResult;
	}


	public Map<String, List<Usuario>> getCartaoParaRemoverPlacas() throws SQLException {
		// Builds "delete" commands from listaUsuarios entries at access points that are online and
		// not configuring, where the user no longer qualifies; the card removed is the one stored
		// in listausuarios, which can differ from the user's current card.
		Map<String, List<Usuario>> mapResult = new HashMap<String, List<Usuario>>();
		List<String> ipsLocaisOnLine = getIpsOnLineNaoConfigurando();
		if (ipsLocaisOnLine.isEmpty()) {
			return mapResult;
		}
		ResultSet rs = null;

		Query q = new Query(this.getConnection());
		q.append( "\nSelect la.codigo as codigoLocalAcesso , u.codigo, u.bloqueioUsuario, u.tipo, u.autorizado, " );
		q.append( "\n u.dataValidade, u.validadeAte, u.codZonaTempo, u.status, u.dataUltimoAcesso, " );
		q.append( "\n lu.codCartao, u.cartaoMestre, la.ipRex, u.dataUltimaEntrada, la.portaserial " );
		q.append( "\n  from listausuarios lu" );
		q.append( "\n  join VUsuario u on u.codigo = lu.codigoUsuario" );
		q.append( "\n  join LocalAcesso la on la.codigo = lu.codigoLocalAcesso ");
		q.append( "\n  where la.enviaconfigOffLine = 'S' " );
		q.append( "\n  and la.configuraLocalAcesso = 0" );
		q.append( "\n and " ).addClause( "la.ipRex in ", ipsLocaisOnLine );
		// An entry is kept only if the same user still holds the stored card, is unblocked ('N'),
		// is still linked to this access point and is within validity; failing any one of these
		// queues the entry for removal.
		q.append("\n  and not exists ( ");
		q.append("\n     select 1 from vusuario us ");
		q.append("\n     join tblLocalUsuario tlu on tlu.codigoUsuario = u.codigo and tlu.codLocal = la.codigo ");
		q.append("\n     where us.bloqueioUsuario = 'N' ");
		q.append("\n     and us.codcartao = lu.codCartao ");
		q.append("\n     and us.codigo = u.codigo ");
		if (Properties.getCliente().equalsIgnoreCase("secovi")) {
			q.append("\n     and us.tipo != 'V'");
		}
		// Style 23 turns dates into yyyy-mm-dd text, so validity is compared by whole day, with
		// both the start and end days included.
		q.append("\n     and ( ( convert(varchar, getDate(),23) between ");
		q.append("\n         convert(varchar, us.dataValidade, 23) and ");
		q.append("\n         convert(varchar, us.validadeate , 23)  )  ");
		q.append("\n         or (us.datavalidade is null) ");
		q.append("\n         ) ");
		q.append("\n  ) ");
		try {
			rs = q.executeQuery();
			while (rs.next()) {
				String ipLinha = rs.getString("ipRex") + "-" + rs.getString("portaserial");
				if ( ! mapResult.containsKey(ipLinha)) {
					mapResult.put(ipLinha, new ArrayList<Usuario>());
				}
				Usuario u = populateUsuario(rs);
				// Removals get no reader code, unlike the send and update lists.
				u.setCodigoLocalAcesso(rs.getInt("codigoLocalAcesso"));
				u.setTipoAcao(TipoAcaoComando.EXCLUIR);
				mapResult.get(ipLinha).add(u);
			}
		} finally {
			this.close(rs);
			this.closeConnection();
		}
		return mapResult;
	}

}
