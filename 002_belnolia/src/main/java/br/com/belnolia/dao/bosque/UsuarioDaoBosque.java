/*
 * Answers user lookups for one client variant. criticaAcessoUsuario decides whether a user may
 * pass with a given tag by running one fixed SQL check. getUsuarioByCodCartao reads the user view
 * by card code and maps the row with the inherited populateUsuario. getUsuarioByCodTag passes the
 * tag to the inherited getUsuarioByCodCartaoOrTag. Each query method closes its result set and
 * releases the connection in finally.
 */
package br.com.belnolia.dao.bosque;

import br.com.belnolia.dao.AbstractUsuarioDao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Usuario;

import java.sql.ResultSet;
import java.sql.SQLException;

public class UsuarioDaoBosque extends AbstractUsuarioDao {
		
	/**
	 * Built once when the class loads and then only read, with two placeholders: user code first,
	 * tag code second. The check passes for a non-visitor, or for a visitor ('V') only if
	 * authorized. The user must also be unblocked and have a card that is an enabled tag linked in
	 * tagusuario and equal to the given tag. Today must fall between dataValidade and validadeate,
	 * compared as yyyy-mm-dd strings (style 23), unless datavalidade is null.
	 */
	private static final StringBuffer sqlCriticaAcesso = new StringBuffer();
	
	static {
		sqlCriticaAcesso
		.append("select u.* from vusuario u")
		.append("\nwhere u.codigo = ?")
		.append("\n  and (  (u.tipo = 'V' and u.autorizado = 'S')")
		.append("\n         or (u.tipo != 'V') )")
		.append("\n  and u.bloqueioUsuario = 'N'")
		.append("\n  and u.codCartao is not null")
		.append("\n  and exists ( select 1 from tag t, tagusuario tu ")
		.append("\n               where t.codtag = tu.codtag")
		.append("\n                and t.codtag = u.codcartao")
		.append("\n                and t.habilitado = 'S'")
		.append("\n                and t.codtag = ? )")
		.append("\n\t  and (    (convert(varchar, getDate(),23) between")
		.append("\n\t\t\t\tconvert(varchar, dataValidade, 23) and")
		.append("\n\t\t\t\tconvert(varchar, validadeate , 23))")
		.append("\n\t\t\tor (u.datavalidade is null))");
	}
	
	@Override
	public boolean criticaAcessoUsuario(int codigoUsuario, String codTag) throws SQLException {
		ResultSet rs = null;
		try {
			Query q = new Query(getConnection());
			q.append(sqlCriticaAcesso);
			q.addParameter(codigoUsuario);
			q.addParameter(codTag);
			
			rs = q.executeQuery();
			// Access is granted when at least one row matches; the row itself is never read.
			return rs.next();
		} finally {
			close(rs);
			closeConnection();
		}
	}
	
	@Override
	public Usuario getUsuarioByCodCartao(String codigoCartao) throws SQLException {
		ResultSet rs = null;
		try {
			Query query = new Query(getConnection());
			query	.append("select * from VUsuario where codCartao = ?")
					.addParameter(codigoCartao);
			
			rs = query.executeQuery();

			// Returns null when no user has this card; when several rows match, only the first is
			// mapped.
			if (!rs.next())
				return null;
			
			return populateUsuario(rs);
		} finally {
			close(rs);
			closeConnection();
		}
	}
	
	@Override
	public Usuario getUsuarioByCodTag(String codTag) throws SQLException {
		return getUsuarioByCodCartaoOrTag(codTag, true);
	}
	
	/**
	 * Este método neste cliente não é implementado
	 */
	@Override
	public Usuario getUsuarioByCodigo(Integer codigoUsuario, Integer idLocalAcesso) throws SQLException {
		// Callers on this client must use the other lookups, since this one always throws.
		throw new UnsupportedOperationException("Método não implementado para esse cliente.");
	}

}
