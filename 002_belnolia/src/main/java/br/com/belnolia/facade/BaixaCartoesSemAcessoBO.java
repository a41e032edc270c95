/*
 * Finds inactive users and, in one transaction on the user DAO, marks each user's card as dropped
 * and disables the card record, committing at the end. It returns the number of users processed.
 * Any exception rolls the transaction back and yields 0.
 */
package br.com.belnolia.facade;

import br.com.belnolia.dao.CartaoDao;
import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.model.Usuario;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BaixaCartoesSemAcessoBO {
	private static final Logger LOGGER = Logger.getLogger(BaixaCartoesSemAcessoBO.class);

	public Integer baixarCartoesInativos() {
		UsuarioDao usuarioDao = new UsuarioDao();
		Integer r = 0;
		try {
			usuarioDao.startTransaction();
			CartaoDao cartaoDao = new CartaoDao();
			List<Usuario> list = usuarioDao.getUsuariosInativos();
			if (list.isEmpty())
				return r;

			// The count is taken before the loop, so it reports users found rather than cards
			// changed; the catch block resets it to 0.
			r = list.size();
			LOGGER.trace("QUANTIDADE DE BAIXA DE CARTOES AUTOMATICA = " + r);
			for (Usuario u : list) {
				LOGGER.trace("CARTAO BAIXADO = " + u.getCodCartao() + " codigo usuario = [" + u.getCodigo() + "]");
				usuarioDao.baixaCartao(u.getCodCartao(), true);
				cartaoDao.desabilitaCartao(u.getCodCartao());
			}
			usuarioDao.commit();
		} catch (Exception e) {
			LOGGER.error("Erro ao tentar executar rotina de limpeza do banco de dados.", e);
			r = 0;
			try {
				usuarioDao.rollback();
			} catch (SQLException ex) {
				LOGGER.error(ex.getMessage(), ex);
			}
		}
		return r;
	}
}
