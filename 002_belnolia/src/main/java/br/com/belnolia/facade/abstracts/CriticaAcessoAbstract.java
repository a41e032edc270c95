/*
 * Decides whether an access attempt at a point of access is allowed, returning a TipoOcorrencia
 * that names either the permission or the reason for denial. Subclasses implement criticaAcesso
 * and can use the shared checks here. criticaCartao looks the card up. criticaUsuario runs the
 * user checks in a fixed order, and the time-zone check reads today's bands and tests the current
 * time against each start/end pair. The localAcesso field must be set before criticaUsuario runs,
 * because it supplies the place code for the permission lookup.
 */
package br.com.belnolia.facade.abstracts;

import br.com.belnolia.dao.CartaoDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.ZonaTempoDao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.model.Cartao;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.model.ZonaTempo;
import br.com.belnolia.utils.Properties;

import java.sql.SQLException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public abstract class CriticaAcessoAbstract {
	
	private static final Logger LOGGER = Logger.getLogger(CriticaAcessoAbstract.class); 
	
	protected LocalAcesso localAcesso;
	protected MensagemINP msgINP;
	
	public abstract TipoOcorrencia criticaAcesso(MensagemINP pmsgINP, LocalAcesso pLocalAcesso);
	
	/**
	 * Returns false when no zone exists for the code; otherwise the band string for today decides.
	 */
	protected boolean verificaZonaTempo(Integer codZonaTempo)  throws SQLException {
		boolean libera = false;
		ZonaTempo zt = null;
		ZonaTempoDao ztDao = new ZonaTempoDao();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index passed to getFaixa runs from 0
		// (Sunday) to 6 (Saturday).
		int diaDaSemana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		zt = ztDao.getZonaTempo(codZonaTempo);
		
		if (zt == null)  {
			LOGGER.info("Não retornou nada, VERIFICA ZONA TEMPO");
			return false;
		}
		
		libera = verificaFaixas(zt.getFaixa(diaDaSemana));
		
		return libera;
	}
	
	/**
	 * The band string is a run of five-character HH:MM times read as start/end pairs. For example,
	 * "08:0012:0013:0018:00" gives 08:00-12:00 and 13:00-18:00, and access is allowed if now falls
	 * in either one. A null or blank string denies access.
	 */
	protected boolean verificaFaixas(String faixas) {
		if (faixas == null || faixas.trim().equals("")) return false;
		
		faixas = faixas.replaceAll(" ", "").trim();
		// Characters after the last full group of five are dropped by the integer division.
		int lenghtF =  faixas.length() / 5;
		// Fewer than two times (under ten characters once spaces are removed) means there is no
		// full pair, and the method allows access.
		if (lenghtF < 2) return true;
		String [] f = new String[lenghtF];
		for (int i = 0; i < lenghtF; i++) {
			f[i] = faixas.substring(0, 5);
			faixas = faixas.substring(5);
		}
		
		for (int i = 0; i<lenghtF; i+= 2) {
			if (verificaFaixasEntre(f[i], f[i + 1])) return true;
		}
		return false;
	}
	
	protected boolean verificaFaixasEntre(String fIni, String fFim) {
		// Start and end are today's date with the band's hour and minute. Both ends count as
		// inside, since only before and after deny.
		Calendar now = Calendar.getInstance();
		Calendar faixaInicio = Calendar.getInstance();
		Calendar faixaFim = Calendar.getInstance();
		String f[] = fIni.split(":");
		
		faixaInicio.set(Calendar.HOUR_OF_DAY, Integer.valueOf(f[0]));
		faixaInicio.set(Calendar.MINUTE, Integer.valueOf(f[1]));
		
		f = fFim.split(":");
		
		faixaFim.set(Calendar.HOUR_OF_DAY, Integer.valueOf(f[0]));
		faixaFim.set(Calendar.MINUTE, Integer.valueOf(f[1]));
		
		if (now.before(faixaInicio) || now.after(faixaFim)) {
			return false;
		}
		
		return true;
	}
	
	protected TipoOcorrencia criticaCartao(String codCartao) {
		try {
			CartaoDao daoCartao = new CartaoDao();
			Cartao cartao = daoCartao.getCartao(codCartao);

			if (cartao == null) 
				return TipoOcorrencia.NEGADO_CARTAO_NAO_CADASTRADO;
			
			if (! cartao.isHabilitado()) 
				return TipoOcorrencia.NEGADO_CARTAO_NAO_HABILITADO;
				
			return TipoOcorrencia.PERMITIDO_ONLINE;
			
		} catch (DaoException | SQLException e) {
			// Lookup errors become NEGADO_NAO_IDENTIFICADO instead of propagating.
			LOGGER.error(e.getMessage() ,e);
			return TipoOcorrencia.NEGADO_NAO_IDENTIFICADO;
		}
	}

	/**
	 * Checks stop at the first failure, in this order: missing user, blocked user, unauthorised
	 * visitor (type "V", checked only when the property enables it), validity period, place
	 * permission, and time zone.
	 */
	protected TipoOcorrencia criticaUsuario(Usuario usuario) throws SQLException {
			if (usuario == null)
				return TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO;
				
			if (usuario.isBloqueado())	
				return TipoOcorrencia.NEGADO_USUARIO_BLOQUEADO;
			
			if (usuario.getTipo().equals("V") && 
				Properties.getVisitanteVerificaAutorizado() && !usuario.isAutorizado()) 
				return TipoOcorrencia.NEGADO_VISITANTE_NAO_AUTORIZADO;
			
			if ( usuario.getDataValidade() != null ) {

				Calendar now = Calendar.getInstance();
				Calendar cDataValidade = usuario.getDataValidade();
				Calendar cDataValidadeAte = usuario.getDataValidadeAte();
				cDataValidadeAte.set(Calendar.HOUR_OF_DAY, 23);
				cDataValidadeAte.set(Calendar.MINUTE, 59);
				cDataValidade.set(Calendar.HOUR_OF_DAY, 0);
				cDataValidade.set(Calendar.MINUTE, 0);
				
				// The period runs from 00:00 on the start day to 23:59 on the end day. It is
				// enforced only if either year is after 2000, so dates at or before 2000 switch
				// the check off.
				if ( (cDataValidade.get(Calendar.YEAR) > 2000 || cDataValidadeAte.get(Calendar.YEAR) > 2000) && 
						( now.before( cDataValidade ) || now.after(cDataValidadeAte) )) {
					return TipoOcorrencia.NEGADO_DATA_VALIDADE;
				}
			}

			LocalAcessoDao localDao = new LocalAcessoDao();
			if ( ! localDao.permissaoLocalAcesso( usuario.getCodigo(), localAcesso.getCodigo() ))
				return TipoOcorrencia.NEGADO_LOCAL_ACESSO;
			
			// A null or non-positive zone code skips the time check.
			if ( usuario.getCodZonaTempo() != null && usuario.getCodZonaTempo() > 0 && ! verificaZonaTempo( usuario.getCodZonaTempo() ) )
				return TipoOcorrencia.NEGADO_ZONA_TEMPO;
			
			return TipoOcorrencia.PERMITIDO_ONLINE;
	}


	
}
