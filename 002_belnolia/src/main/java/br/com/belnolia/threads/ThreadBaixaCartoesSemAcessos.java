/*
 * Runs the inactive-card cleanup once a day at a configured hour and minute; ScheduleThreads polls
 * it every 50 seconds.
 */
package br.com.belnolia.threads;

import br.com.belnolia.facade.BaixaCartoesSemAcessoBO;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class ThreadBaixaCartoesSemAcessos implements Runnable{
	
	private static final Logger LOGGER = Logger.getLogger(ThreadBaixaCartoesSemAcessos.class);

	private int hora  = 0;
	private int minuto = 30;
	private int dayOfYear  = 0;
	
	public ThreadBaixaCartoesSemAcessos(){
		
		String horaString = Properties.apagaUsuariosAcessoHora();
		
		// Expects "HH:mm", and any other shape keeps the 00:30 default. On a parse error the
		// fields already parsed stay set, e.g. "07:xx" gives 07:30.
		String[] horaSplit =  horaString.split(":");
		
		if(horaSplit.length != 2){
			return;
		}
		
		try{
			this.hora = Integer.parseInt(horaSplit[0]);
			this.minuto = Integer.parseInt(horaSplit[1]);
		}catch(NumberFormatException ex){
			LOGGER.error(ex);
		}
	}
	
	@Override
	public void run() {
		
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_YEAR);
		
		if(c.get(Calendar.HOUR_OF_DAY) == this.hora && c.get(Calendar.MINUTE) == this.minuto) {
			
			// Remembers the day, so a second poll within the same matching minute does not run the
			// cleanup again. Day-of-year starts at 1, so the first match always runs.
			if(day != this.dayOfYear) {
				this.dayOfYear = day;
				
			    LOGGER.warn("EXECUTANDO ROTINA SCHEDULER LIMPA ACESSOS [" + Utils.getStringFromCalendar(c) + "]");
				Integer r = new BaixaCartoesSemAcessoBO().baixarCartoesInativos();
				LOGGER.warn("TOTAL DE CARTOES BAIXADOS = [" + r +  "]");
			}
		}
	}
}
