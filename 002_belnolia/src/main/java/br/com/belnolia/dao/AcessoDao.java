/*
 * Records a card access in tblAcesso inside a transaction. First the user code is resolved from
 * the card if it is missing, then the user row is updated, then the access row is inserted and the
 * transaction is committed. On an SQLException it prints the trace, attempts a rollback and
 * rethrows the original exception.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Acesso;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AcessoDao extends AbstractAcessoDao {

	private static final Logger LOGGER = Logger.getLogger(AcessoDao.class);

	@Override
	public void insert(Acesso acesso) throws SQLException {

		try {

			startTransaction();

			// The code can stay null when no user holds the card; the user update is then skipped
			// and the row is inserted with a null codUsuario.
			if (acesso.getCodUsuario() == null) {

				acesso.setCodUsuario(getCodUsuario(acesso.getCodCartao()));

			}

			// Without a location object, only the last access time is updated; with one, status
			// and visitor card release are handled as well.
			if ((acesso.getCodUsuario() != null) && (acesso.getLa() == null)) {

				updateLastAccessUser(acesso.getCodUsuario(), acesso.getDataHora());

			} else if (acesso.getCodUsuario() != null && acesso.getLa() != null) {
				LOGGER.trace("updateDadosUsuario " + acesso.getSentidoEouS());
				updateDadosUsuario(acesso);

			}

			// Eight placeholders for the eight fixed columns; codEmpresa adds a column and a "?"
			// together, so the counts stay equal.
			StringBuilder values = new StringBuilder("values(?,?,?,?,?,?,?,?");

			Query qry = new Query(getConnection());

			qry.append("insert into tblAcesso(dataHora, Sentido, LocalAcesso, Permissao, codCartao, codOcorrencia, codUsuario, tempoResposta");

			qry.addParameter(acesso.getDataHora());
			qry.addParameter(acesso.getSentidoEouS());
			qry.addParameter(acesso.getLocalAcesso());
			qry.addParameter(acesso.getPermissao());
			qry.addParameter(acesso.getCodCartao());
			qry.addParameter(acesso.getCodOcorrencia());

			qry.addParameter(acesso.getCodUsuario());

			// A missing response time is stored as -1.
			if (acesso.getTempoResposta() == null) {

				qry.addParameter(-1);

			} else {

				qry.addParameter(acesso.getTempoResposta());

			}

			if (acesso.getCodEmpresa() != null) {

				qry.addParameter(acesso.getCodEmpresa());
				values.append(",?");
				qry.append(", codEmpresa");

			}

			qry.append(")").append(values.toString()).append(")");

			qry.executeQueryUpdate();

			commit();

		} catch (SQLException ex) {

			ex.printStackTrace();
			// A failure during rollback is swallowed so that the caller receives the original
			// exception.
			try {

				rollback();

			} catch (SQLException e) {
			}
			throw ex;

		} finally {

			this.closeConnection();

		}

	}

}
