/*
 * Answers a turnstile INP card read by checking the access and sending a REC command back to the
 * device. The command carries the verdict, the direction, a 16-character display text and a
 * one-digit light interval. It then waits briefly for the device's acknowledgement. The access
 * check and the response queue come from the superclass. The time from arrival to sending is
 * queued with the user and local code, and errors are logged, never rethrown.
 */
package br.com.belnolia.mensagens.catraca;

import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mdc4ip.EnviaComandoREC;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.mensagens.MensagemREC;
import br.com.belnolia.mensagens.TrataMensagemINPAbstract;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Ocorrencia;
import br.com.belnolia.threads.ThreadInsertAcesso;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.StringUtils;
import br.com.belnolia.utils.TimerCount;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class TrataMensagemINPCatraca extends TrataMensagemINPAbstract {

    private final static Logger LOGGER = Logger.getLogger(TrataMensagemINPCatraca.class);

    public TrataMensagemINPCatraca(final LocalAcesso la) {
        super(la);
    }

    @Override
    protected void trataMensagem(final MensagemINP msgINP) {

        LOGGER.trace("INP [" + msgINP.getData() + "] codusuario = [" + msgINP.getCodUsuario() + "]");

        final TimerCount tINP = new TimerCount();

        // The local is looked up by the message's source IP on each call, while the interval and
        // display text below use the local given to the constructor.
        final TipoOcorrencia result = criticaAcesso.criticaAcesso(msgINP, LocalAcessoOnLine.getInstance().getLocalAcesso(msgINP.getIp()));

        final EnviaComandoREC rec = new EnviaComandoREC(LocalAcessoOnLine.getInstance().getLocalAcesso(msgINP.getIp()));
        String intervalo = "3";
        
        // Interval in seconds: a permitted-online result uses the green time, and any other case
        // uses the red time, including a permitted read whose green time is under 1000 ms. Below
        // 1000 ms the default "3" stays; e.g. a denied read with a red time of 2500 ms gives
        // 2500/1000 = "2".
        if ((result == TipoOcorrencia.PERMITIDO_ONLINE) && (la.getIntervaloVerde() >= 1000)) {
            intervalo = String.valueOf(la.getIntervaloVerde() / 1000);
        } else if (la.getIntervaloVermelho() >= 1000) {
            intervalo = String.valueOf(la.getIntervaloVermelho() / 1000);
        }
        
        // e.g. a green time of 12000 ms gives "12", which is cut to "1".
        intervalo = intervalo.substring(0, 1); // limitando o intervalo a um unico digito!
        
        try {
            // A permitted read echoes the direction the device reported; any other result uses the
            // direction tied to the occurrence type.
            rec.setComando("REC" + msgINP.getCodCartaoFull() + result.getCodigo() + (result == TipoOcorrencia.PERMITIDO_ONLINE ? msgINP.getSentido() : result.getSentido()) + "001" + getMensagem(result, la) + "0000000" + intervalo + "000");
            final TimerCount tREC = new TimerCount();

            rec.envia();

            tINP.finish();

            if (tINP.getTimeInMills() > 800) {
                LOGGER.trace("Tempo de resposta do INP: " + tINP.getTimeInMills());
            }

            ThreadInsertAcesso.addTempoParaRespostaINP(msgINP.getCodUsuario(), la.getCodigo(), (int) tINP.getTimeInMills());

            // Only one send is made here; the acknowledgement is awaited for at most 500 ms on
            // this IP's queue, and a timeout or a not-OK reply is only logged.
            final MensagemREC mRec = TrataMensagemINPAbstract.getFilaMensagemRec(msgINP.getIp()).poll(500, TimeUnit.MILLISECONDS);

            if ((mRec == null) || (!mRec.getOK())) {
                LOGGER.error("[" + la.getIp() + "] Mensagem rec não obteve resposta: " + rec.toString());
            }

            tREC.finish();

        } catch (Exception e) {
           e.printStackTrace();
           LOGGER.error(e.getMessage(),e);
        }
    }

    /**
     * Builds the 16-character display text. It uses the occurrence's own text when present;
     * otherwise it uses the local's allowed or denied text, chosen by whether the occurrence
     * permission is 'S'.
     */
    private String getMensagem(TipoOcorrencia ocorrencia, LocalAcesso la) {
    	try{
	    	Ocorrencia registro = Properties.getOcorrencia(ocorrencia.getCodigo());
	        if (registro == null || registro.getMensagem() == null || "".equals(registro.getMensagem())) {
	            if (registro.getPermissao() == 'S') {
	                return la.getMensagemOK();
	            }
	            return la.getMensagemNegada();
	        }
	        if (registro.getMensagem().length() ==16) {
	            return registro.getMensagem();
	        } else if (registro.getMensagem().length() < 16) {
	            // Shorter text is padded with spaces up to 16 characters.
	            return StringUtils.strPad(registro.getMensagem(), 16, " ", 'L');
	        } else if (registro.getMensagem().length() <= 16) {
	            return "                ";
	        } else {
	            // Longer text keeps its first 16 characters, so a 20-character text loses its last
	            // 4.
	            return registro.getMensagem().substring(0, 16);
	        }
    	}catch(Exception ex){
    		LOGGER.warn("Erro no metodo getMensagem (ocorrencia invalida): ", ex);
    		return "                ";
    	}
    	
    }
}
