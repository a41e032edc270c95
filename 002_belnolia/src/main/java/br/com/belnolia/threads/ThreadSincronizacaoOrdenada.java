/*
 * Runs an ordered offline synchronization once a week, at a configured day, hour and minute, going
 * through the access points online at that moment one by one. For each one it runs
 * SincroniaModoOffLine against a Controladora, deletes its card mirror rows and removes it from
 * the online registry, then waits a minute before the next. Access points whose synchronization
 * threw are retried once at the end, after being flagged for reconfiguration. run returns at once
 * unless the current minute matches the schedule, so it acts only when invoked during that minute.
 */
package br.com.belnolia.threads;

import br.com.belnolia.dao.EspelhoCartaoZonaFaixaDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.mdc4ip.Controladora;
import br.com.belnolia.mdc4ip.SincroniaModoOffLine;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ThreadSincronizacaoOrdenada implements Runnable {
 private static final Logger LOGGER = Logger.getLogger(ThreadSincronizacaoOrdenada.class); 
 private boolean rodarOrdenada = false;
 /**
  * Static, so it guards every instance: a call made while a run is in progress returns
  * immediately.
  */
 private static boolean rodandoAgora = false;
 /**
  * Read as day:hour:minute; for example "2:3:15" matches Calendar DAY_OF_WEEK 2 (Monday) at 03:15.
  * Fewer than three parts or non-numeric parts make run throw.
  */
 private final String[] tempoOrdenada = Properties.getConfigOffLineOrdenadaDiaHoraMin().split("\\:"); 
 

 @Override
 public void run(){    
	    if(rodandoAgora){
	        //JÁ ESTÁ RODANDO... NÃO RODA DE NOVO      
	        return; 
	    }     
	
	    Calendar agora = Calendar.getInstance();    
	    if(agora.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(tempoOrdenada[0]) && agora.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(tempoOrdenada[1]) && 
	    		agora.get(Calendar.MINUTE) == Integer.parseInt(tempoOrdenada[2])){
	    	rodarOrdenada = true;
	    }      
	    if(!rodarOrdenada){
	        return;
	    }      
	    System.out.println("Rodando ThreadSincronizacaoOrdenada "+ Utils.getStringFromCalendar(Calendar.getInstance()));
	    rodandoAgora = true; 
	    
	    List<LocalAcesso> locaisComRotinaIncompleta = new ArrayList<>();     
	    List<LocalAcesso> listLocais = LocalAcessoOnLine.getInstance().getLocaisOnLine();
	    LocalAcessoDao localAcessoDao = new LocalAcessoDao();
	    for (LocalAcesso la : listLocais) {
	    	// Checks the online list again before each local, because each earlier local took at
	    	// least a minute.
	    	if(!LocalAcessoOnLine.getInstance().getLocaisOnLine().contains(la)){
				LOGGER.error("Local de acesso ficou off line no meio do processo de sincronização reordenada.["+la.getIp()+"]");
	    		continue;
	    	}
	    	try {
		    	if(!sincronizarLocal(localAcessoDao,la)){
		    		locaisComRotinaIncompleta.add(la);
		    	}
				// Sleeps one minute after each local, so N locals keep this run busy for about N
				// minutes.
				try {
					/*Deixando placa online antes de enviar p próxima*/
					TimeUnit.MINUTES.sleep(1);
				} catch (InterruptedException e) {
					
				}		    		
			} catch (Exception e) {
				LOGGER.error(e);
				locaisComRotinaIncompleta.add(la);
			}finally{
				if(!LocalAcessoOnLine.getInstance().getLocaisOnLine().contains(la)){
					LOGGER.error("Nao criou threads de sincronizacao para local "+la.getIp()+ " Ficou off line no meio do processo");
				}
			}	    	
		}     
	    // Both flags are cleared before the retries, so another call can start a run while the
	    // retries are still going.
	    rodarOrdenada = false;
	    rodandoAgora = false; 
	    for (LocalAcesso la : locaisComRotinaIncompleta) {
	    	LocalAcessoDao dao = new LocalAcessoDao();
	    	// Sets the configuration flag to 100 and saves it through configuracaoRealizada before
	    	// the single retry; a failed retry is only logged.
	    	la.setConfiguraLocalAcesso(100);
			LOGGER.error("TENTATIVA DE SINCRONIZAR LOCAL DE ACESSO NOVAMENTE.");
	    	try {		 
	    		dao.configuracaoRealizada(la);
	    		sincronizarLocal(dao,la);
	    	} catch (Exception e) {
				LOGGER.error("Erro ao tentar configurar para enviar configurações novamente para a placa "+la.getIp(), e);
			}
		}
 }



/**
 * Always returns true, so a local goes to locaisComRotinaIncompleta only when this throws.
 */
public boolean sincronizarLocal(LocalAcessoDao localAcessoDao,LocalAcesso la) throws SQLException{	
	// call runs on this thread, so its duration adds to the one-minute pause between locals.
	new SincroniaModoOffLine(new Controladora(la)).call();

	// The log line carries the value deleteCartoes returns for this local.
	LOGGER.trace("Sincronizacao deletando da listausuarios["+la.getIp()+"-]["+ new EspelhoCartaoZonaFaixaDao().deleteCartoes(la)+"]");
	
	/*RETIRA O LOCAL DE ACESSO DA LISTA DE LOCAIS ONLINE*/
	LocalAcessoOnLine.getInstance().removeLocalAcesso(la.getIp());
	
	return true;
}




}
