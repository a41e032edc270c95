/*
 * Decides whether a tag read at a barrier-type access point is allowed, and reports every decision
 * as a monitoring record. criticaAcesso stores the message and access point in inherited fields,
 * resolves the tag and its user, then hands over to criticaUsuario. criticaUsuario runs the user
 * checks in a fixed order and stops at the first denial. Every outcome, allowed or denied, goes
 * through enviaInformacoesServer, which queues a text record on ThreadEnviaMonitoramento and
 * returns the same occurrence, so each result and its record come from one call.
 */
package br.com.belnolia.facade;

import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.TagDao;
import br.com.belnolia.dao.utils.FactoryDao;
import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Tag;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.threads.ThreadEnviaMonitoramento;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.sql.SQLException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class CriticaAcessoCancela extends CriticaAcessoAbstract {
	private static final Logger LOGGER = Logger.getLogger(CriticaAcessoCancela.class);

	@Override
	public TipoOcorrencia criticaAcesso(MensagemINP msg, LocalAcesso la) {
		// These fields are read later by criticaUsuario and enviaInformacoesServer, so they must
		// be set before any other step.
		msgINP = msg;
		localAcesso = la;
		Usuario usuario = null;
		try {
			TagDao tagDao = new TagDao();
			Tag tag = tagDao.getTag(msg.getCodUsuario());
			if (tag == null) return enviaInformacoesServer(TipoOcorrencia.NEGADO_TAG_NAO_CADASTRADO, null);
			usuario = FactoryDao.getInstance().getUsuarioDao(la).getUsuarioByCodTag(tag.getCodTag());
			// The disabled-tag check runs before the missing-user check, so a disabled tag with no
			// user reports NEGADO_TAG_NAO_HABILITADO.
			if (tag.getHabilitado().equals("N")) return enviaInformacoesServer(TipoOcorrencia.NEGADO_TAG_NAO_HABILITADO, usuario);
			if (usuario == null) return enviaInformacoesServer(TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO, usuario);
			return criticaUsuario(usuario);
		} catch (SQLException e) {
			// A database failure is still reported to monitoring, with the user attached if the
			// lookup had already found one.
			enviaInformacoesServer(TipoOcorrencia.NEGADO_NAO_IDENTIFICADO, usuario);
			LOGGER.error(e.getMessage(), e);
			return TipoOcorrencia.NEGADO_NAO_IDENTIFICADO;
		}
	}

	@Override
	protected TipoOcorrencia criticaUsuario(Usuario usuario) throws SQLException {
		if (usuario == null)
			return enviaInformacoesServer(TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO, null);

		if (usuario.isBloqueado())
			return enviaInformacoesServer(TipoOcorrencia.NEGADO_USUARIO_BLOQUEADO, usuario);

		if ((usuario.getTipo().equals("V")) && (Properties.getVisitanteVerificaAutorizado()) && (!usuario.isAutorizado()))
			return enviaInformacoesServer(TipoOcorrencia.NEGADO_VISITANTE_NAO_AUTORIZADO, usuario);

		if (usuario.getDataValidade() != null) {
			Calendar now = Calendar.getInstance();
			Calendar cDataValidade = usuario.getDataValidade();
			Calendar cDataValidadeAte = usuario.getDataValidadeAte();
			cDataValidadeAte.set(Calendar.HOUR_OF_DAY, 23);
			cDataValidadeAte.set(Calendar.MINUTE, 59);
			cDataValidade.set(Calendar.HOUR_OF_DAY, 0);
			cDataValidade.set(Calendar.MINUTE, 0);
			// The window is enforced only when either bound's year is after 2000. For example,
			// bounds in such a year running from day 1 00:00 to day 10 23:59 deny a read on day
			// 11, while two bounds both in year 2000 or earlier never deny.
			if (((cDataValidade.get(Calendar.YEAR) > 2000) || (cDataValidadeAte.get(Calendar.YEAR) > 2000)) && ((now.before(cDataValidade)) || (now.after(cDataValidadeAte))))
				return enviaInformacoesServer(TipoOcorrencia.NEGADO_DATA_VALIDADE, usuario);
		}
		LocalAcessoDao localDao = new LocalAcessoDao();
		if (!localDao.permissaoLocalAcesso(usuario.getCodigo(), this.localAcesso.getCodigo()))
			return enviaInformacoesServer(TipoOcorrencia.NEGADO_LOCAL_ACESSO, usuario);
		
		// A null or zero time-zone code means no time-zone restriction is checked.
		if ((usuario.getCodZonaTempo() != null) && (usuario.getCodZonaTempo().intValue() > 0) && 
			(!verificaZonaTempo(usuario.getCodZonaTempo()))) {
			return enviaInformacoesServer(TipoOcorrencia.NEGADO_ZONA_TEMPO, usuario);
		}	

		return enviaInformacoesServer(TipoOcorrencia.PERMITIDO_ONLINE, usuario);
	}

	protected TipoOcorrencia enviaInformacoesServer(TipoOcorrencia tipoOcorrencia, Usuario usuario) {
		String dataHora = Utils.getStringFromCalendar(this.msgINP.getDataHora());
		StringBuilder msgMonitoramento = new StringBuilder();

		msgMonitoramento.append("msg=").append(tipoOcorrencia.getCodigo()).append(";");
		msgMonitoramento.append("dataHora=").append(dataHora).append(";");
		// codUser is left out when no user was resolved, for example for an unknown tag.
		if (usuario != null)
			msgMonitoramento.append("codUser=").append(usuario.getCodigo()).append(";");
		msgMonitoramento.append("la=").append(this.localAcesso.getDescricao()).append(";");
		msgMonitoramento.append("IP=").append(this.localAcesso.getIp()).append(";");

		msgMonitoramento.append("CODCARTAO=").append(this.msgINP.getCodUsuario()).append(";");
		// The queued record looks like
		// msg=<code>;dataHora=<time>;codUser=<id>;la=<description>;IP=<ip>;CODCARTAO=<read code>;
		// with codUser present only for a known user.
		ThreadEnviaMonitoramento.addJob(msgMonitoramento.toString());

		return tipoOcorrencia;
	}
}
