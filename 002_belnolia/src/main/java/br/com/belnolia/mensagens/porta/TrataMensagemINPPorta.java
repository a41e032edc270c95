/*
 * Answers a door INP card read by extracting the card code and building a REC reply. The reply
 * either runs the access check or, for an exit read the IP's configuration leaves unchecked,
 * grants it outright. It is resent until the device acknowledges it. The total time, retries
 * included, is queued with the user and local code. For unchecked exits, relay 2 can also be set
 * when offline-card exit release is on and the card is unknown for this local.
 */
package br.com.belnolia.mensagens.porta;

import br.com.belnolia.dao.EspelhoCartaoZonaFaixaDao;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mdc4ip.EnviaComandoACI;
import br.com.belnolia.mdc4ip.EnviaComandoREC;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.mensagens.MensagemREC;
import br.com.belnolia.mensagens.TrataMensagemINPAbstract;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.ThreadInsertAcesso;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.TimerCount;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class TrataMensagemINPPorta extends TrataMensagemINPAbstract {

    private final static Logger LOGGER = Logger.getLogger(TrataMensagemINPPorta.class);

    public TrataMensagemINPPorta(final LocalAcesso la) {
        super(la);
    }

    @Override
    protected void trataMensagem(final MensagemINP msgINP) {

        // The online lookup by IP only decides whether handling runs; the REC and relay commands
        // use the local given to the constructor.
        if (LocalAcessoOnLine.getInstance().getLocalAcesso(msgINP.getIp()) == null) { // Verifica se o local de acesso não foi encontrado, assim a tratamento não é executado.
            LOGGER.error("LOCAL DE ACESSO NÃO ENCONTRADO");
            return;
        }

        final TimerCount tINP = new TimerCount();

        try {
            // The card code is the 14 characters at positions 5 to 18 of the raw data.
            msgINP.setCodCartao(msgINP.getData().substring(5, 19));
            final EnviaComandoREC rec = new EnviaComandoREC(la);

            final String sentido = msgINP.isLeitoraSaida() ? "S" : "E";

            if ((sentido.equals("S")) && (!Properties.getCriticaPortaSaida(msgINP.getIp()))) {
                // Unchecked exits skip the access check and send a fixed code followed by
                // direction S.
                rec.setComando("REC" + msgINP.getCodCartao() + "001S");
            } else {
                final TipoOcorrencia tipoOcorrencia = criticaAcesso.criticaAcesso(msgINP, la);
                rec.setComando("REC" + msgINP.getCodCartao() + tipoOcorrencia.getCodigo() + sentido);
            }

            boolean recEnviado = true;
            int i = 0;
            // Sends up to four times (i runs 1 to 4, stopping once acknowledged), waiting up to
            // 600 ms each, so at worst about 2.4 s pass before giving up.
            do {
                rec.envia();
                final MensagemREC mRec = getFilaMensagemRec(la.getIp()).poll(600L, TimeUnit.MILLISECONDS);
                recEnviado = ((mRec != null) && (mRec.getOK()));
                i++;
                LOGGER.trace("REC " + (recEnviado ? "ENVIADO" : "NAO FOI") + " TENTATIVA[" + i + "] [" + la.getIp() + "] [" + rec.toString() + "]");
            } while ((i <= 3) && (!recEnviado));

            tINP.finish();

            if (!recEnviado) {
                LOGGER.error("Mensagem rec não obteve resposta [" + la.getIp() + " ] REC [" + rec.toString() + "]");
            }

            ThreadInsertAcesso.addTempoParaRespostaINP(msgINP.getCodUsuario(), la.getCodigo(), (int) tINP.getTimeInMills());

            if ((sentido.equals("S")) && (!Properties.getCriticaPortaSaida(msgINP.getIp()))) {
                try {
                    // doorCofreParaLocal returns 0 when no safe is linked.
                    final boolean contemCofre = Properties.doorCofreParaLocal(la.getCodigo()) != 0;
                    if (Properties.isLiberaSaidaCartaoOffLine(la)) { // Verifica se a saida é liberado por cartao offline.
                        // A linked safe or a card found for this local leaves the exit as answered
                        // by the REC; only an unknown card at a local with no safe gets relay 2
                        // set with "1".
                        if ((contemCofre) || (new EspelhoCartaoZonaFaixaDao().existUsuario(msgINP.getCodUsuario(), la.getCodigo()))) {

                        } else {
                            final EnviaComandoACI aci = new EnviaComandoACI(la);
                            aci.setRele(2, "1");
                            LOGGER.trace("Saída liberada por aci, Cartao nao cadastrado!");
                            aci.sendByQueue();
                        }
                    }
                } catch (SQLException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }

        } catch (IOException | InterruptedException e) {
            LOGGER.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }
}
