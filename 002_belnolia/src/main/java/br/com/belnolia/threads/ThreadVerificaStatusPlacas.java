/*
 * Watches access points for silence. After a 30-second start-up wait it loops every
 * TIMEOUT_VERIFICA_ONLINE seconds over each IP with a recorded last-message time. An IP silent for
 * longer than TIMEOUT_LOCAL_FICA_OFFLINE seconds is removed from LocalAcessoOnLine, reported
 * OFFLINE to ThreadEnviaMonitoramento and pinged in the background pool. Every other IP is
 * reported ONLINE on each pass.
 */
package br.com.belnolia.threads;

import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.threads.utils.ThreadCID;
import br.com.belnolia.utils.ExecuteShellComand;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ThreadVerificaStatusPlacas extends ThreadCID{
	private static final Logger LOGGER = Logger.getLogger(ThreadVerificaStatusPlacas.class);
	private static final int TIMEOUT_VERIFICA_ONLINE = Properties.getMonitoramentoTimeOutVerificaOnLine();
	private static final int TIMEOUT_LOCAL_FICA_OFFLINE = Properties.getMonitoramentoTimeOutFicaOffLine();
	/**
	 * Number of ping commands run for each IP that goes offline; zero or less runs none.
	 */
	private static final int FICOU_OFF_ENVIAR_PING = Properties.getQtdPingEnviarWhenOffLine();
	
	/**
	 * Runs on ThreadsSegundoPlano so the pings do not delay the status loop; the output of each
	 * command is logged at warn level.
	 */
	class ExecutaPing implements Runnable{
		private final String ip;
		
		public ExecutaPing(String ip) {
			this.ip = ip;
		}

		@Override
		public void run() {		
			ExecuteShellComand shell = new ExecuteShellComand();			
			for (int i = 0; i < FICOU_OFF_ENVIAR_PING; i++) {
				String command = "ping -n 1 "+ip;
				String output = shell.executeCommand(command);
				LOGGER.warn(output);
			}
			
		}
		
	}
	
	public ThreadVerificaStatusPlacas(){
		this.name = "VerificaOffLine";
	}

	
	@Override
	public void run() {
		try {
			LOGGER.info("Aguardando inicializacao");
			synchronized(this){
				TimeUnit.SECONDS.sleep(30);
				while(!stopThread){
					Calendar now = Calendar.getInstance();
					for(String ip : LocalAcessoOnLine.getInstance().getKeysLastMsgReceived()){
						
						Calendar before = (Calendar) LocalAcessoOnLine.getInstance().getTimeLastMsg(ip).clone(); 
						// With TIMEOUT_LOCAL_FICA_OFFLINE = 120 and a last message at 10:00:00,
						// before becomes 10:02:00, so a pass at 10:02:01 marks the IP offline and
						// one at 10:01:59 reports it online.
						before.add(Calendar.SECOND, TIMEOUT_LOCAL_FICA_OFFLINE);
						
						if(now.after(before)){						
							LOGGER.trace("FICOU OFF LINE: "+ip+ "");
							LOGGER.trace("Ultima mensagem: "+Utils.getStringFromCalendar(before));
							LOGGER.trace("Agora data hora:: "+Utils.getStringFromCalendar(now));
							LocalAcessoOnLine.getInstance().removeLocalAcesso(ip);
							/*ENVIA EVENTO OFFLINE*/
							ThreadEnviaMonitoramento.addJob("OFFLINE;"+ip);
							/*EXECUTA COMANDO PING*/
							ThreadsSegundoPlano.execute(new ExecutaPing(ip));
						}else {
							ThreadEnviaMonitoramento.addJob("ONLINE;"+ip);
						}
					}
					TimeUnit.SECONDS.sleep(TIMEOUT_VERIFICA_ONLINE);
				}
			}
		} catch (InterruptedException e) {
			// The catch sits outside the loop, so an interrupt during either sleep ends the
			// monitor for good.
			LOGGER.error(e.getMessage(), e);
		}
			
		
	}

}
