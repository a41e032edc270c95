/*
 * Decides whether a card read at a door is allowed. criticaAcesso stores the message and access
 * point in the inherited fields. The private overload then checks the card record, resolves the
 * user through the DAO chosen for this point, and runs criticaUsuario, whose checks stop at the
 * first denial. DAO and SQL failures are logged and end as NEGADO_NAO_IDENTIFICADO. No monitoring
 * record is sent.
 */
package br.com.belnolia.facade;

import br.com.belnolia.dao.AbstractUsuarioDao;
import br.com.belnolia.dao.CartaoDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.FactoryDao;
import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.model.Cartao;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.utils.Properties;

import java.sql.SQLException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class CriticaAcessoPorta extends CriticaAcessoAbstract {
	private static final Logger LOGGER = Logger.getLogger(CriticaAcessoPorta.class);

	@Override
	public TipoOcorrencia criticaAcesso(MensagemINP msg, LocalAcesso la) {
		this.localAcesso = la;
		this.msgINP = msg;
		return criticaAcesso();
	}

	private TipoOcorrencia criticaAcesso() {
		// The read code is used as is for both the card and the user lookup, with no padding step.
		String codCartao = this.msgINP.getCodUsuario();

		try {
			CartaoDao daoCartao = new CartaoDao();
			Cartao cartao = daoCartao.getCartao(codCartao);
			// Card existence and enablement are checked before the user, so an unknown user
			// holding a disabled card reports the card denial.
			if (cartao == null)
				return TipoOcorrencia.NEGADO_CARTAO_NAO_CADASTRADO;

			if (!cartao.isHabilitado()) {
				return TipoOcorrencia.NEGADO_CARTAO_NAO_HABILITADO;
			}
			// The user DAO is chosen by the access point, so localAcesso must already be set.
			AbstractUsuarioDao daoUsuario = FactoryDao.getInstance().getUsuarioDao(this.localAcesso);
			Usuario usuario = daoUsuario.getUsuarioByCodCartao(codCartao);
			return criticaUsuario(usuario);
		} catch (DaoException | SQLException e) {
			e.printStackTrace();
			LOGGER.error(e.getMessage(), e);
		}
		return TipoOcorrencia.NEGADO_NAO_IDENTIFICADO;
	}

	@Override
	protected TipoOcorrencia criticaUsuario(Usuario usuario) throws SQLException {
		if (usuario == null)
			return TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO;

		if (usuario.isBloqueado())
			return TipoOcorrencia.NEGADO_USUARIO_BLOQUEADO;

		// Because && binds tighter than ||, a visitor is denied either when unauthorised with
		// checking on, or whenever visitors are not permitted.
		if ((usuario.isVisitante()) && (Properties.getVisitanteVerificaAutorizado()) && (!usuario.isAutorizado()) || (usuario.isVisitante()) && (!Properties.getPermiteVisitante()))
			return TipoOcorrencia.NEGADO_VISITANTE_NAO_AUTORIZADO;

		// The bounds are stretched to 00:00 of the first day and 23:59 of the last. The window
		// applies only if either bound's year is after 2000.
		if (usuario.getDataValidade() != null) {
			Calendar now = Calendar.getInstance();
			Calendar cDataValidade = usuario.getDataValidade();
			Calendar cDataValidadeAte = usuario.getDataValidadeAte();
			cDataValidadeAte.set(Calendar.HOUR_OF_DAY, 23);
			cDataValidadeAte.set(Calendar.MINUTE, 59);
			cDataValidade.set(Calendar.HOUR_OF_DAY, 0);
			cDataValidade.set(Calendar.MINUTE, 0);
			if (((cDataValidade.get(Calendar.YEAR) > 2000) || (cDataValidadeAte.get(Calendar.YEAR) > 2000)) && ((now.before(cDataValidade)) || (now.after(cDataValidadeAte))))
				return TipoOcorrencia.NEGADO_DATA_VALIDADE;
		}
		LocalAcessoDao localDao = new LocalAcessoDao();
		if (!localDao.permissaoLocalAcesso(usuario.getCodigo(), this.localAcesso.getCodigo()))
			return TipoOcorrencia.NEGADO_LOCAL_ACESSO;
		
		if ((usuario.getCodZonaTempo() != null) && (usuario.getCodZonaTempo().intValue() > 0) && 
			(!verificaZonaTempo(usuario.getCodZonaTempo()))) {
			return TipoOcorrencia.NEGADO_ZONA_TEMPO;
		}
		
		// This is the final check, reached only after all others pass. A visitor reading on this
		// point's exit reader, where the point has a door safe, is told to deposit the card.
		if ((this.msgINP.getTipoInput().equals(Properties.getLeitoraPortaSaida(this.localAcesso.getIp()))) && (Properties.localTemCofreComDoor(this.localAcesso.getCodigo())) && (usuario.isVisitante()))
			return TipoOcorrencia.NEGADO_DEPOSITE_COFRE;

		return TipoOcorrencia.PERMITIDO_ONLINE;
	}
}
