/*
 * Turns changes and configuration for one access point into commands for its controller board. It
 * sends them one at a time through EnviaComando.sendByQueue, which waits for the board's reply.
 * Each public method builds the commands for one job (clearing user access, resetting
 * configuration, or sending time bands, zones or a mixed batch of mirrored records) and reports
 * success as a boolean. All commands share the LocalAcesso given to the constructor, which
 * supplies the address and the per-place settings.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.model.Espelho;
import br.com.belnolia.model.EspelhoCartao;
import br.com.belnolia.model.EspelhoFaixaHoraria;
import br.com.belnolia.model.EspelhoZonaTempo;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.TimerCount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Controladora {

	private static final Logger LOGGER = Logger.getLogger(Controladora.class);
	
	private final LocalAcesso localAcesso;
	
	public Controladora(LocalAcesso localAcesso) {
		this.localAcesso =  localAcesso;
	}

	/**
	 * Sends four fixed commands in order, each with a five-second reply timeout. The first failed
	 * send stops the sequence and returns false, leaving the later commands unsent.
	 */
	public boolean enviaComandosApagaAcessoUsuarios() {
		try {
			List<EnviaComando> comandos = new ArrayList<EnviaComando>();
			
			comandos.add(new EnviaComando(this.localAcesso, "MZT"));
			comandos.add(new EnviaComando(this.localAcesso, "LZF"));
			comandos.add(new EnviaComando(this.localAcesso, "LZZ"));
			comandos.add(new EnviaComando(this.localAcesso, "LZU"));
			EnviaComando ecmd = null;
			
			Iterator<EnviaComando> it = comandos.iterator();
			
			while(it.hasNext()) {
				ecmd = it.next();
				ecmd.setTimeOutResposta(5);
				if (!ecmd.sendByQueue()) {
					LOGGER.error("Erro ao enviar o comando("+ecmd.toString()+") pelo metodo enviaComandosApagaAcessoUsuarios "
							+ " para a placa: " + this.localAcesso.getDescricao()); 
					return false;
				} else {
					LOGGER.info("Comando de Resposta:[" + ecmd.getRespostaComando() + "]");
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the configuration list in a fixed order: two fixed commands, then BCP, SCP and LAM,
	 * then the LCP command chosen by the place's offline setting, then the offline LAL commands
	 * when that setting is on, and finally the place's LAA commands.
	 */
	public boolean enviaComandosResetConfig() {
		try {
			List<EnviaComando> comandos = new ArrayList<EnviaComando>();
			
			comandos.add(new EnviaComando(this.localAcesso, "LZA"));
			comandos.add(new EnviaComando(this.localAcesso, "LZM"));
			comandos.add(new EnviaComandoBCP(this.localAcesso));
			
			EnviaComandoSCP scp = new EnviaComandoSCP(this.localAcesso);
			comandos.add(scp);
			
			EnviaComandoLAM lam = new EnviaComandoLAM(this.localAcesso);
			comandos.add(lam);
			
			if (this.localAcesso.enviaConfigOffLine())
				comandos.add(new EnviaComando(this.localAcesso, Properties.getLCPOffLine() ));
			else 
				comandos.add(new EnviaComando(this.localAcesso, Properties.getLCPOnLine() ));
			
			if (this.localAcesso.enviaConfigOffLine()) {
				comandos.add(new EnviaComando(this.localAcesso, Properties.getLALOffline() ));
				// Numbered variants 1 and 2 are optional; an empty property value means that
				// variant is skipped.
				for (int i = 1; i <= 2 ; i ++) {
					String cmd = Properties.getLALOffline(String.valueOf(i));
					if (!cmd.equals("")) {
						comandos.add(new EnviaComando(this.localAcesso, cmd));
					}
				}
			}
			
			// LAA entries are read by index from 0 until the property returns an empty string, so
			// the count depends only on configuration. For example, indexes 0 and 1 filled and
			// index 2 empty give two commands.
			int indexParam = 0;
			String cmdlaa = Properties.getLAA(indexParam, this.localAcesso.getCodigo());
			while(!cmdlaa.equals("")) {
				comandos.add(new EnviaComando(this.localAcesso, cmdlaa));
				indexParam++;
				cmdlaa = Properties.getLAA(indexParam, this.localAcesso.getCodigo());
			}
			
			StringBuilder sbErrors = new StringBuilder();
			// A failed send doesn't stop the remaining commands; only an exception makes this
			// method return false.
			for (EnviaComando ecmd : comandos) {
				if (!ecmd.sendByQueue()) {
					sbErrors.append("\n Erro ao enviar o comando pelo metodo enviaComandosResetConfig "
							+ " para a placa: " + this.localAcesso.getDescricao());
				} else {
					LOGGER.info("Comando de Resposta:[" + ecmd.getRespostaComando() + "]");
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
		return true;
	}

	/**
	 * Flattens the per-day arrays into a single LAF command, skipping null entries; having nothing
	 * to send counts as success.
	 */
	public boolean enviaComandosFaixaHorarias(Map<Integer, EspelhoFaixaHoraria []> dias) {
		try {
			
			List<EspelhoFaixaHoraria> enviCMD = new ArrayList<EspelhoFaixaHoraria>();
			EspelhoFaixaHoraria [] faixas;
			// Days are read with keys 0 through size()-1, so the map's keys are expected to run
			// from 0 without gaps.
			for (int i = 0; i< dias.size(); i++) {
				faixas = dias.get(i);
				for (EspelhoFaixaHoraria f : faixas) {
					if (f != null)
						enviCMD.add(f);
				}
			}
			
			try {
				if (enviCMD.size() <= 0) return true;
				
				EnviaComandoLAF laf = new EnviaComandoLAF(this.localAcesso);
				
				laf.addList(enviCMD);
				
				if (laf.sendByQueue()) return true;
				else
					return false;
			} catch (Exception e) {
				LOGGER.error("erro ao inserir EspelhoFaixaHorario", e);
				return true;
			}
			
		} catch (Exception e) {
			LOGGER.error("Erro ao enviar faixahoraria para a placa: " + this.localAcesso.getDescricao(), e);
			return true;
		}
    }
	
	public LocalAcesso getLocalAcesso() {
		return this.localAcesso;
	}
	
	/**
	 * Tenta enviar o comando ate 2 vezes.
	 */
	private boolean tentarEnviar2Vezes(EnviaComando ec) {
		boolean enviou = false;
		// Stops at the first successful send; two failures in a row return false.
		for (int i = 0; i<2; i++) {
			if(ec.sendByQueue()) {
				enviou = true;
				break;
			}
		}
		return enviou;
	}
	
	/**
	 * Handles each mirrored record by type and action, one command per record. Cards use LAU for
	 * new, update and delete-update, and LEU for delete. Zones use LAZ or LEZ, and bands use LAF
	 * or LEF. Other actions and other types are passed over. The first failed send returns false
	 * and leaves the remaining records unsent.
	 */
	public boolean enviaComandos(Collection<Espelho> listEspelhos) {
		
		try {
			Iterator<?> it = listEspelhos.iterator();
			while (it.hasNext()) {
				Object obj = it.next();

				if (obj instanceof EspelhoCartao) {
					EspelhoCartao ec = (EspelhoCartao) obj;

					if (ec.getAcaoToLista() == TipoAcaoComando.ENVIAR_NOVO || 
							ec.getAcaoToLista() == TipoAcaoComando.ENVIAR_ATUALIZAR || 
							ec.getAcaoToLista() == TipoAcaoComando.EXCLUIR_ATUALIZAR ) {

						EnviaComandoLAU lau =  new EnviaComandoLAU(this.localAcesso);
						lau.add(ec);
						// Card sends are tried once and timed; anything over 900 ms is logged as a
						// warning.
						TimerCount tLAU = new TimerCount();
						boolean enviou = lau.sendByQueue();
						tLAU.finish();
						
						if (tLAU.getTimeInMills() > 900)
						LOGGER.warn("TEMPO PARA LAU = [" + tLAU.getTimeInMills() +"]");
						
						if (!enviou) return false;
					
					} else if (ec.getAcaoToLista() == TipoAcaoComando.EXCLUIR) {
						EnviaComandoLEU leu = new EnviaComandoLEU(this.localAcesso);
						leu.addCodCartao(ec.getCodCartao());
						TimerCount tLEU = new TimerCount();
						boolean enviou = leu.sendByQueue();
						tLEU.finish();
						if (tLEU.getTimeInMills() > 900)
							LOGGER.warn("TEMPO PARA LEU = [" + tLEU.getTimeInMills() +"]");
						if (!enviou) {
							LOGGER.error("erro ao enviar comando para excluir cartao: " + ec.getCodCartao());
							return false;
						}
					}
				} else if (obj instanceof EspelhoZonaTempo){
					
					EspelhoZonaTempo ezt = (EspelhoZonaTempo) obj;
					
					if (ezt.getAcaoToLista() == TipoAcaoComando.ENVIAR_ATUALIZAR || 
							ezt.getAcaoToLista() == TipoAcaoComando.ENVIAR_NOVO) {
						
						EnviaComandoLAZ laz = new EnviaComandoLAZ(this.localAcesso);
						laz.add(ezt);
						// Zone and band commands get up to two attempts through
						// tentarEnviar2Vezes.
						boolean enviou = tentarEnviar2Vezes(laz);
						if (!enviou) return false;
					} else if (ezt.getAcaoToLista() == TipoAcaoComando.EXCLUIR) {
						EnviaComandoLEZ lez = new EnviaComandoLEZ(this.localAcesso);
						lez.setZonaTempo(ezt.getId());
						boolean enviou = tentarEnviar2Vezes(lez);
						if (!enviou) return false;
					}
 					
				} else if (obj instanceof EspelhoFaixaHoraria){
					EspelhoFaixaHoraria efh = (EspelhoFaixaHoraria) obj; 	
					if (efh.getAcaoToLista() == TipoAcaoComando.ENVIAR_ATUALIZAR || 
							efh.getAcaoToLista() == TipoAcaoComando.ENVIAR_NOVO) {
						EnviaComandoLAF laf = new EnviaComandoLAF(this.localAcesso);
						laf.add(efh);
						boolean enviou = tentarEnviar2Vezes(laf);
						if (!enviou) {
							LOGGER.error("erro ao tentar enviar 3x comando para atualizar faixa: "	+ efh.getCodigo());
							return false;
						}
					} else if (efh.getAcaoToLista() == TipoAcaoComando.EXCLUIR) {
						EnviaComandoLEF lef = new EnviaComandoLEF(this.localAcesso);
						lef.setIdFaixa(efh.getCodigo());
						boolean enviou = tentarEnviar2Vezes(lef);
						if (!enviou) {
							LOGGER.error("erro ao enviar comando para atualizar faixa: "+ efh.getCodigo());
							return false;
						}
					}
				}
			}
			
			
			return true;
		} catch (Exception e) {
			LOGGER.error("Erro no metodo enviaComandos: ", e);
			return false;
		}
 	}

	/**
	 * Sends all zones as one LAZ command; an empty list counts as success without contacting the
	 * board.
	 */
	public boolean enviaComandosZonasTempo(List<EspelhoZonaTempo> listZonas) {
		try {
			
			if (listZonas.size() <= 0) {
				LOGGER.info("Nenhum comando de zona de tempo para enviar");
				return true;
			}
			
			EnviaComandoLAZ laz = new EnviaComandoLAZ(this.localAcesso);
			
			laz.addList(listZonas);
			
			if (laz.sendByQueue()) return true;
			else
			return false;
    
		} catch (Exception e) {
			LOGGER.error("Erro ao enviar zona de tempo para a placa: " + this.localAcesso.getDescricao(), e);
			return true;
		}
		
	}
}
