/*
 * Resynchronises one controller from the database. call first clears the card, time zone and range
 * mirror tables for each reader's site. It then rebuilds the zone and range mirrors from the
 * stored time zones and sends them through the controller, committing only if that send succeeds.
 * When sendAll is set, it then sends every user card for the controller's IP in LAU batches and
 * records a card mirror for each batch the board accepted. It returns true unless the zone send
 * fails or an exception is thrown.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.dao.EspelhoCartaoZonaFaixaDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.dao.ZonaTempoDao;
import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.model.Espelho;
import br.com.belnolia.model.EspelhoCartao;
import br.com.belnolia.model.EspelhoZonaTempo;
import br.com.belnolia.model.Leitora;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.model.ZonaTempo;
import br.com.belnolia.utils.ComparatorEspelho;
import br.com.belnolia.utils.TimerCount;
import br.com.belnolia.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class SincroniaModoOffLine{

	private static final Logger LOGGER = Logger.getLogger(SincroniaModoOffLine.class);
	private final Controladora controladora;
	private final EspelhoCartaoZonaFaixaDao espelhoZonaFaixaDao = new EspelhoCartaoZonaFaixaDao();
	private final ZonaTempoDao zonaTempoDao = new ZonaTempoDao();
	private final UsuarioDao usuarioDao = new UsuarioDao();
	/**
	 * False with the one-argument constructor, which limits call to the zone and range sync.
	 */
	private final boolean sendAll;

	public SincroniaModoOffLine(Controladora controladora) {
		this.controladora = controladora;
		sendAll = false;
	}

	public SincroniaModoOffLine(Controladora controladora, boolean sendAll) {
		this.controladora = controladora;
		this.sendAll = sendAll;
	}

	public Boolean call(){
		List<Espelho> listEspelhosFaixas = new ArrayList<Espelho>();

		try {			
			usuarioDao.startTransaction();
			for(final Leitora lei: controladora.getLocalAcesso().getLeitoras()) {
				// Each reader maps to its own LocalAcesso, found by the controller IP and reader
				// code, so mirrors are cleared and rebuilt per reader.
				final LocalAcesso la = new LocalAcessoDao().getLocalAcessoByIpByLeitora(controladora.getLocalAcesso().getIp(), String.valueOf(lei.getCodigo()));

				LOGGER.trace("######### $$$$$$$$$$ DELETANDO das tabelas de espelhos: " + la.getIp()+"-"+lei.getCodigo());
				LOGGER.trace("["+la.getIp()+"] LISTAUSUARIOS ["+espelhoZonaFaixaDao.deleteCartoes(la)+"]");
				LOGGER.trace("["+la.getIp()+"] ZONATEMPOFIRM ["+espelhoZonaFaixaDao.deleteZonaTempo(la)+"]");
				LOGGER.trace("["+la.getIp()+"] FAIXAHORARIAFIRM ["+espelhoZonaFaixaDao.deleteFaixaHorariabyLocalAcesso(la.getCodigo())+"]");

				final List<ZonaTempo> listZonas = zonaTempoDao.getListByLocalAcesso(la.getCodigo());
				for (final ZonaTempo zt: listZonas){
					EspelhoZonaTempo ezt = espelhoZonaFaixaDao.criaEspelhoZonaTempo(zt,la);
					for (final Espelho espelho: espelhoZonaFaixaDao.populaEspelho(ezt)) {
						// Duplicates are dropped through List.contains, which relies on Espelho
						// equality, so an equal mirror produced by several zones is sent once.
						if(!listEspelhosFaixas.contains(espelho))
							listEspelhosFaixas.add(espelho);
					}	
				}
			}

			// When nothing was collected the send is skipped, and the deletions are still
			// committed.
			if (listEspelhosFaixas.size() > 0 && !controladora.enviaComandos(listEspelhosFaixas)){//enviar as zonastempos para a placa.
				LOGGER.error("Nao conseguiu enviar Alteracoes de zonatempo ");
				usuarioDao.rollback();//desfaz as alteracoes nos espelhos
				return false;
			}
			usuarioDao.commit();

			/////// ENVIA OS CARTOES
			List<Usuario> list = null;
			LOGGER.trace("######### $$$$$$$$$$ sendall = "+sendAll);
			if (sendAll){
				final LocalAcesso la = controladora.getLocalAcesso();
				final Map<String, List<Usuario>> map = new UsuarioDao().getUsuariosParaEnviarPlacas(la.getIp());
				for (String key : map.keySet()) {
					LOGGER.trace("######### $$$$$$$$$$ sendall key = "+key);
				}
				// Users are looked up under the plain IP first, then IP-0, then IP-1; if none of
				// these keys exists, list stays null and no cards are sent.
				if (map.containsKey(la.getIp())) {
					list = map.get(la.getIp());
				} else if (map.containsKey(la.getIp()+"-0")) {
					list = map.get(la.getIp()+"-0");
				} else if (map.containsKey(controladora.getLocalAcesso().getIp()+"-1")) {
					list = map.get(la.getIp()+"-1");
				}

				LOGGER.trace("######### $$$$$$$$$$ enviando todos os cartoes para este local: " + (list!= null ? list.size() : "sem lista"));

				if (list!= null && !list.isEmpty()) {
					// The TreeSet orders cards by ComparatorEspelho and keeps only one of any two
					// cards it ranks as equal.
					TreeSet<Espelho> espelhosUsuarios = new TreeSet<Espelho>(new ComparatorEspelho());
					LOGGER.trace("### Thread: " + getClass().getName());
					LOGGER.trace("IP["+controladora.getLocalAcesso().getIp()+"] Usuarios["+list.size()+"]");
					final TimerCount t = new TimerCount();
					for (final Usuario u: list) {
						EspelhoCartao ec = new EspelhoCartao(u.getCodCartao(), u.getCodigo(), u.getCodigoLocalAcesso(), u.getLeitoraAcesso(), u.getCodZonaTempoFirm(), TipoAcaoComando.ENVIAR_NOVO);
						espelhosUsuarios.add(ec);
					}

					final EnviaComandoLAU lau = new EnviaComandoLAU(la);
					Iterator<Espelho> it = espelhosUsuarios.iterator();
					List<EspelhoCartao> listEspelhos = new ArrayList<EspelhoCartao>();
					while (it.hasNext()){
						listEspelhos.add((EspelhoCartao)it.next());
					}
					// Batches of 5 go out one at a time; the same LAU object can be reused because
					// its addList starts a new buffer each time.
					List<List<EspelhoCartao>> lists = Utils.splitList(listEspelhos, 5);
					for (final List<EspelhoCartao> listc : lists) { 
						lau.addList(listc);
						Boolean send = lau.sendByQueue();
						// Only cards in an accepted batch get a mirror, each in its own
						// transaction; a rejected batch is skipped and the loop goes on, and call
						// still returns true.
						if (send){
							for (final EspelhoCartao ec : listc) {
								espelhoZonaFaixaDao.startTransaction();
								espelhoZonaFaixaDao.populaEspelho(ec);
								espelhoZonaFaixaDao.commit();
							}
						}
					}
					LOGGER.trace("Tempo para enviar todos os cartoes : " + t.getTimeInMills());
				}
			}
			
			return true;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			// Rolls back usuarioDao's work on any exception; a failure of the rollback itself is
			// only logged.
			try {
				usuarioDao.rollback();
			} catch (SQLException e1) {
				LOGGER.error(e1.getMessage(), e1);
			}
			LOGGER.error("Erro no metodo call da classe SincroniaModoOffLine para o localacesso: " + controladora.getLocalAcesso().getCodigo(), e);
		}finally{
			// Closes the usuarioDao connection on every path, including both early returns.
			usuarioDao.closeConnection();
		}
		return false;
	}
}
