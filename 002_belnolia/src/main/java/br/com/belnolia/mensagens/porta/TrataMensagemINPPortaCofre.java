/*
 * Answers an INP read at a door tied to a safe, always treating it as an exit. It sends a REC
 * reply, checked or fixed as configured for the IP, and retries until acknowledged. It then fires
 * relay 1 of the linked local with that local's configured time. The linked local is resolved
 * once, in the constructor, from the safe-to-local mapping. Response time is recorded under the
 * linked local's code, and only when that local was found.
 */
package br.com.belnolia.mensagens.porta;

import br.com.belnolia.dao.EspelhoCartaoZonaFaixaDao;
import br.com.belnolia.dao.LocalAcessoDao;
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

public class TrataMensagemINPPortaCofre extends TrataMensagemINPAbstract {

    private final static Logger LOGGER = Logger.getLogger(TrataMensagemINPPortaCofre.class);
    /**
     * Remains null if the constructor lookup fails or finds nothing; the linked relay is then not
     * fired.
     */
    private LocalAcesso laLink;

    public TrataMensagemINPPortaCofre(final LocalAcesso la) {
        super(la);

        try {
            // Runs once per handler, so a mapping that changes later is not seen by this instance.
            laLink = new LocalAcessoDao().getLocalAcessoByCodigo(Properties.doorCofreParaLocal(la.getCodigo()));
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    @Override
    protected void trataMensagem(final MensagemINP msgINP) {

        if (LocalAcessoOnLine.getInstance().getLocalAcesso(msgINP.getIp()) == null) {
            LOGGER.error("LOCAL DE ACESSO NÃO ENCONTRADO");
            return;
        }

        final TimerCount tINP = new TimerCount();

        try {
            // The card code is the 14 characters at positions 5 to 18 of the raw data.
            msgINP.setCodCartao(msgINP.getData().substring(5, 19));
            final EnviaComandoREC rec = new EnviaComandoREC(la);

            final String sentido = "S";

            // The IP's configuration decides whether the exit is checked; unchecked exits get a
            // fixed code without calling the access check.
            if (!Properties.getCriticaPortaSaida(msgINP.getIp())) {
                rec.setComando("REC" + msgINP.getCodCartao() + "001S");
            } else {
                final TipoOcorrencia tipoOcorrencia = criticaAcesso.criticaAcesso(msgINP, la);
                rec.setComando("REC" + msgINP.getCodCartao() + tipoOcorrencia.getCodigo() + sentido);
            }

            boolean recEnviado = true;
            int i = 0;
            // At most four sends with a 600 ms wait each, so with no acknowledgement about 2.4 s
            // pass before the error is logged. The relay below is fired whether or not the REC was
            // acknowledged.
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

            if (laLink == null) {
                LOGGER.error("LOCAL DE ACESSO LIGADO AO COFRE NÃO ENCONTRADO [" + la.getIp() + "]");
            } else {
                ThreadInsertAcesso.addTempoParaRespostaINP(msgINP.getCodUsuario(), laLink.getCodigo(), (int) tINP.getTimeInMills());

                // The relay command targets the linked local, not this one, and goes through the
                // ACI send queue.
                final EnviaComandoACI aci = new EnviaComandoACI(laLink);
                final String tempo = Properties.getTempoReleACIDOORLocal(laLink.getCodigo());
                aci.setRele(1, tempo);
                aci.sendByQueue();
            }

            // Offline exit release works as for plain doors, except that it sets relay 1 of this
            // local with "1" when no safe is linked and the user is not found for this local.
            if (!Properties.getCriticaPortaSaida(msgINP.getIp())) {
                try {
                    final boolean contemCofre = Properties.doorCofreParaLocal(la.getCodigo()) != 0;
                    if (Properties.isLiberaSaidaCartaoOffLine(la)) { // Verifica se a saida é liberado por cartao offline.
                        if ((contemCofre) || (new EspelhoCartaoZonaFaixaDao().existUsuario(msgINP.getCodUsuario(), la.getCodigo()))) {

                        } else {
                            final EnviaComandoACI aci2 = new EnviaComandoACI(la);
                            aci2.setRele(1, "1");
                            LOGGER.trace("Saída liberada por aci, Cartao nao cadastrado!");
                            aci2.sendByQueue();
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
