/*
 * Reads cards by code and disables them, each call on its own connection that is closed in
 * finally.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Cartao;

import java.sql.SQLException;

public class CartaoDao extends Dao<Cartao> {

	public Cartao getCartao(String codigo) throws SQLException, DaoException {

		Cartao c = null;

		try {

			Query q = new Query(getConnection());

			// Maps the matching row through the inherited executeQuery; c stays null only if that
			// call throws.
			q.append("Select * from cartao where codCartao = ?"); q.addParameter(codigo); c = executeQuery(q, Cartao.class);
		} finally {

			this.closeConnection();

		}

		return c;
	}

	/**
	 * Disables the card and unlinks it from its user; SQLCRITICAACESSO requires habilitado = 'S',
	 * so the card then grants no access.
	 */
	public void desabilitaCartao(String codigo) throws SQLException {
		try {

			new Query(getConnection()).append("update cartao set habilitado = 'N', codUsuario = null where codCartao = ?").addParameter(codigo).executeQueryUpdate();

		} finally {

			this.closeConnection();

		}

	}

}
