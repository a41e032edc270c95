/*
 * Records one access event in tblAcesso for a card code, and links it to a user when tagUsuario
 * maps that card code to one. The lookup runs first. Its result picks the insert statement and the
 * number of parameters. For a known user, it also updates that user's last-access time before the
 * insert. The connection is released in the finally block, even when a step fails.
 */
package br.com.belnolia.dao.bosque;

import br.com.belnolia.dao.AbstractAcessoDao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Acesso;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AcessoDaoBosque extends AbstractAcessoDao {

	@Override
	public void insert(Acesso acesso)
			throws SQLException {
		String codUsuario = null;

		try {
			Query q = new Query(getConnection());
			q.append("select codusuario from tagUsuario where codTag = ?");
			q.addParameter(acesso.getCodCartao());

			ResultSet rs = q.executeQuery();
			String sqlInsert = null;

			// With a match, the user code becomes the eighth column and parameter. Without one,
			// the row is stored with seven columns and no user.
			if (rs.next()) {
				codUsuario = rs.getString("codUsuario");
				sqlInsert = "insert into tblAcesso(dataHora, Sentido, LocalAcesso, Permissao, codCartao, codAcessoMsg, tempoResposta, codUsuario)"
						+ "\nvalues(?,?,?,?,?,?,?,?)";
			} else {
				sqlInsert = "insert into tblAcesso(dataHora, Sentido, LocalAcesso, Permissao, codCartao, codAcessoMsg, tempoResposta)"
						+ "\nvalues(?,?,?,?,?,?,?)";
			}
			// Closes the lookup's statement and result set before the insert statement is
			// prepared.
			q.close(rs);

			// Integer.valueOf throws NumberFormatException if the stored user code is not numeric,
			// and then neither the update nor the insert happens.
			if (codUsuario != null) {
				// Atualiza dataHora do último acesso do usuário
				updateLastAccessUser(Integer.valueOf(codUsuario), acesso.getDataHora());
			}
			
			Query qry = new Query(getConnection());
			qry.append(sqlInsert);

			qry.addParameter(acesso.getDataHora());
			qry.addParameter(acesso.getSentido());
			qry.addParameter(acesso.getLocalAcesso());
			qry.addParameter(acesso.getPermissao());
			qry.addParameter(acesso.getCodCartao());
			qry.addParameter(acesso.getCodAcessoMsg());
			qry.addParameter(acesso.getTempoResposta());

			// Parameters bind in the order they are added, so the user code must come last to
			// match the eight-column statement.
			if (codUsuario != null)
				qry.addParameter(codUsuario);

			qry.executeQueryUpdate();
		} finally {
			closeConnection();
		}
	}

}
