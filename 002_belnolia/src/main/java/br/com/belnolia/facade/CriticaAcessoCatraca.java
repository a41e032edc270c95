/*
 * Decides whether a card read at a turnstile is allowed, and sets the passage direction on the
 * message. criticaAcesso normalises the read code, looks up the user, and lets a read from the
 * safe reader through as an exit. Otherwise it runs the inherited card check and then
 * criticaUsuario, stopping at the first result other than PERMITIDO_ONLINE. It then picks the
 * direction by one of three access-point policies and blocks visitors who must leave their card in
 * the safe. Last comes a minimum delay between entries. Unlike the barrier checker, it sends no
 * monitoring record.
 */
package br.com.belnolia.facade;

import br.com.belnolia.dao.AbstractAcessoDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.utils.FactoryDao;
import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.sql.SQLException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class CriticaAcessoCatraca extends CriticaAcessoAbstract {
	private static final Logger LOGGER = Logger.getLogger(CriticaAcessoCatraca.class);

	@Override
	public TipoOcorrencia criticaAcesso(MensagemINP msg, LocalAcesso la) {
		TipoOcorrencia result = TipoOcorrencia.NEGADO_NAO_IDENTIFICADO;
		msgINP = msg;
		localAcesso = la;
		// The direction is kept per request in the message, not in the shared enum constant.
		msg.setSentido("E");
		try {
			// The code returned by Utils.lpad with length 5 is stored on the message, so later
			// steps use the same key as the user lookup.
			String codCartao = Utils.lpad(msg.getCodUsuario(), 5);
			msg.setCodCartao(codCartao);
			Usuario usuario = FactoryDao.getInstance().getUsuarioDao(la).getUsuarioByCodCartao(codCartao);
			if (usuario == null) {
				return TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO;
			}
			// A read from the safe reader is let through as an exit once the user exists, skipping
			// the card and user checks.
			if (msg.getTipoInput().equals(Properties.getLeitoraCofre())) {
				result = TipoOcorrencia.PERMITIDO_ONLINE;
				msg.setSentido("S");
				return result;
			}
			TipoOcorrencia o = criticaCartao(codCartao);
			if (o != TipoOcorrencia.PERMITIDO_ONLINE) {
				return o;
			}
			result = criticaUsuario(usuario);
			if (result != TipoOcorrencia.PERMITIDO_ONLINE) {
				return result;
			}
			if (la.controlaSentidoSoft()) {
				// Software direction: master cards get "A". Otherwise status 0 sets "E" and status
				// 1 sets "S". Any other status keeps the "E" set at the start.
				if ((usuario.getCartaoMestre() != null) && (usuario.getCartaoMestre().intValue() == 1)) {
					msg.setSentido("A");
				} else if (usuario.getStatus().intValue() == 0) {
					msg.setSentido("E");
				} else if (usuario.getStatus().intValue() == 1) {
					msg.setSentido("S");
				}
				// A visitor with status 1 at a point that changes status must use the safe.
				if ((usuario.getTipo().equals("V")) && (usuario.getStatus().intValue() == 1) && (la.mudaStatus()))
					return TipoOcorrencia.NEGADO_DEPOSITE_COFRE;
			} else if (la.controlaSentidoHard()) {
				AbstractAcessoDao acessoDao = FactoryDao.getInstance().getAcessoDao();
				Calendar cIni = Utils.getCalendarIni(Calendar.getInstance());
				Calendar cFim = Utils.getCalendarFim(Calendar.getInstance());

				// Hardware direction: the message gets "A", and a visitor's accesses between
				// Utils.getCalendarIni and getCalendarFim of now are counted. For example, 3
				// accesses is odd, so the visitor is treated as inside and must deposit the card.
				msg.setSentido("A");
				if ((usuario.getTipo().equals("V")) && (la.mudaStatus())) {
					int quantAcessos = acessoDao.quantidadeAcessosEntre(usuario.getCodigo(), cIni, cFim);
					if (quantAcessos % 2 == 1) {
						return TipoOcorrencia.NEGADO_DEPOSITE_COFRE;
					}
				}
			} else {
				// Fixed direction: the point's configured direction replaces "E" when it is set. A
				// visitor exiting where status changes must use the safe.
				String sentido = this.localAcesso.getSentidoFixo();
				if (sentido != null) {
					msg.setSentido(sentido);
				}
				if ((msg.getSentido().equals("S")) && (this.localAcesso.mudaStatus()) && (usuario.getTipo().equals("V")))
					return TipoOcorrencia.NEGADO_DEPOSITE_COFRE;
			}
			Calendar ultimaEntrada = usuario.getDataUltimaEntrada();
			// The delay applies only to entries of non-master cards with a positive interval; a
			// null master flag also skips it.
			if ((ultimaEntrada != null) && (msg.getSentido().equals("E")) && (usuario.getCartaoMestre() != null) && (usuario.getCartaoMestre().intValue() == 0) && (Properties.getTempoAntiCarona() > 0)) {
				// A last entry later than now is only logged, and the access keeps its allowed
				// result.
				if (ultimaEntrada.after(Calendar.getInstance())) {
					LOGGER.warn("Data da ultima entrda maior do que agora!!! Cartao = " + usuario.getCodCartao() + " Codigo Usuario = " + usuario.getCodigo());

					return result;
				}
				// Example: an interval of 5 and a last entry at 10:00 give 10:05. Any read at or
				// before 10:05 is denied as repeated, since only a time strictly after it passes.
				// The add changes the Calendar held by the user object.
				ultimaEntrada.add(Calendar.MINUTE, Properties.getTempoAntiCarona());
				if ((usuario.getDataUltimoAcesso() != null) && (!Calendar.getInstance().after(ultimaEntrada)) && (usuario.getCartaoMestre().intValue() == 0))
					return TipoOcorrencia.NEGADO_ACESSO_REPETIDO;
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
			LOGGER.error(e.getMessage(), e);
			result = TipoOcorrencia.NEGADO_NAO_IDENTIFICADO;
		}
		return result;
	}

	@Override
	protected TipoOcorrencia criticaUsuario(Usuario usuario) throws SQLException {
		if (usuario == null)
			return TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO;

		if (usuario.isBloqueado())
			return TipoOcorrencia.NEGADO_USUARIO_BLOQUEADO;

		// Visitors are denied when they are unauthorised and authorisation checking is on, or
		// whenever visitors are not permitted at all.
		if (((usuario.getTipo().equals("V")) && (!usuario.isAutorizado()) && (Properties.getVisitanteVerificaAutorizado())) || ((usuario.getTipo().equals("V")) && (!Properties.getPermiteVisitante())))
			return TipoOcorrencia.NEGADO_VISITANTE_NAO_AUTORIZADO;

		// The start is moved to 00:00 and the end to 23:59, so both bound days are included. The
		// window is ignored unless a bound's year is after 2000.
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
		
		return TipoOcorrencia.PERMITIDO_ONLINE;
	}
}
