/*
 * Records a turnstile MLP event as an access. It parses the raw message, skips unhandled and
 * deleted-card events, and looks up the card's user. It then updates the user's status or retires
 * a card read on the safe reader, commits, queues the access for insertion and forwards it to
 * monitoring when recent enough. The database work runs under one class-wide lock inside a
 * transaction, which is rolled back if an exception is caught. False is returned only from that
 * catch.
 */
package br.com.belnolia.mensagens.catraca;

import br.com.belnolia.dao.AbstractUsuarioDao;
import br.com.belnolia.dao.CartaoDao;
import br.com.belnolia.dao.utils.FactoryDao;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemMLP;
import br.com.belnolia.mensagens.MensagemMonitoramento;
import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.mensagens.TrataMensagemMLPAbstract;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.threads.ThreadInsertAcesso;
import br.com.belnolia.utils.Properties;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TrataMensagemMLPCatraca extends TrataMensagemMLPAbstract {

    private final static Logger LOGGER = Logger.getLogger(TrataMensagemMLPCatraca.class);

    public TrataMensagemMLPCatraca(final LocalAcesso la) {
        super(la);
    }
    /**
     * Static, so every instance shares it: events from all turnstile locals pass through the
     * transaction block one at a time.
     */
    private final static Object LOCK = new Object();

    @Override
    public boolean trataMensagem(final MensagemRecebida mensagem) {
        // Obtained before the try so the catch block can roll back on it.
        final AbstractUsuarioDao usuarioDao = FactoryDao.getInstance().getUsuarioDao(la);
        try {
            final MensagemMLP mlp = new MensagemMLP(mensagem.getIp(), mensagem.getData());

            //verifica se codigo ocorrencia é inválido
            if (mlp.isValid() && (mlp.getOcorrencia() == null)) {
                LOGGER.info("Codigo de ocorrencia nao tratado: " + mlp.getCodOcorrencia());
                return true;
            }

            // começa ignorando MLP de cartão excluido
            if (mlp.getOcorrencia().getCodigo() == Integer.parseInt(TipoOcorrencia.CARTAO_EXCLUIDO.getCodigo())) {
                // Deleted-card events end here, before any transaction starts, so nothing is
                // stored for them.
                return true;
            }

            final Acesso acesso = new Acesso();
            final CartaoDao cartaoDao = new CartaoDao();

            synchronized (LOCK) {

                // Started inside the lock so the user reads and status updates below form one
                // transaction per event.
                usuarioDao.startTransaction();

                LOGGER.info(mlp.toString());

                final String codCartao = mlp.getCodCartao();
                acesso.setCodCartao(codCartao);
                acesso.setDataHora(mlp.getDataHora());
                acesso.setLocalAcesso(la.getCodigo());

                final Usuario usuario = usuarioDao.getUsuarioByCodCartao(codCartao);
                // The first character of the occurrence code is dropped before parsing as an
                // integer; the resulting type can be null, which the status branches below check.
                TipoOcorrencia tipoOcor = TipoOcorrencia.getByCodigo(Integer.parseInt(mlp.getCodOcorrencia().substring(1))); // busca o tipo de ocorrencia com base no codigo
                final MensagemMonitoramento msgMonitoramento = new MensagemMonitoramento(la, TipoOcorrencia.getByCodigo(mlp.getOcorrencia().getCodigo()));
                // Setando valor do datetime
                msgMonitoramento.setDataHora(mlp.getDataHora());
                msgMonitoramento.setCodCartao(codCartao);

                if (usuario != null) {
                    acesso.setCodUsuario(usuario.getCodigo());
                    acesso.setCodEmpresa(usuario.getCodEmpresa());
                    msgMonitoramento.setCodUsuario(usuario.getCodigo().toString());
                }

                // A safe-reader read is recorded as a permitted exit. For a known user, status is
                // updated only when the local has software direction control and status change
                // enabled; the card is then disabled and written off.
                if (mlp.getTipoInput().equals(Properties.getLeitoraCofre())) {
                    acesso.setSentido("S");
                    acesso.setPermissao('S');
                    if (usuario != null) {
                        if (la.controlaSentidoSoft()) {
                            if (la.mudaStatus()) {
                                usuarioDao.atualizaByCodCartao(codCartao, mlp.getDataHora());
                            }
                        }
                        cartaoDao.desabilitaCartao(codCartao);
                        usuarioDao.baixaCartao(codCartao, true);
                    }
                } else if (la.controlaSentidoSoft()) {
                    // Otherwise status follows completed passages: ENTRADA_COMPLETA sets 1 and
                    // SAIDA_COMPLETA sets 0, while other types or an unknown card leave it
                    // unchanged.
                    if (la.mudaStatus()) {
                        if ((tipoOcor != null) && (tipoOcor == TipoOcorrencia.ENTRADA_COMPLETA) && (usuario != null)) {
                            usuario.setStatus(1);
                            usuarioDao.atualizaStatus(usuario, mlp.getDataHora());
                        } else if ((tipoOcor != null) && (tipoOcor == TipoOcorrencia.SAIDA_COMPLETA) && (usuario != null)) {
                            usuario.setStatus(0);
                            usuarioDao.atualizaStatus(usuario, mlp.getDataHora());
                        }
                    }
                }

                if (mlp.getOcorrencia() == null) {
                    LOGGER.info(" CODIGO DE OCORRENCIA NÃO TRATADO [" + mlp.getCodOcorrencia() + "]");
                    return true;
                }

                acesso.setCodOcorrencia(mlp.getOcorrencia().getCodigo());
                // Defaults to entry, and the occurrence type's own direction replaces it when it
                // is known. A read on the safe reader keeps the allowed exit set above.
                if (!mlp.getTipoInput().equals(Properties.getLeitoraCofre())) {
                    acesso.setPermissao(mlp.getOcorrencia().getPermissao());
                    acesso.setSentido("E");
                    if (tipoOcor != null) {
                        acesso.setSentido(tipoOcor.getSentido()); // define o acesso com o respectivo sentido de acordo a ocorrencia
                    }
                }

                // The access itself is not written in this transaction; it is handed to the
                // insertion queue after the commit.
                usuarioDao.commit();

                ThreadInsertAcesso.addAcesso(acesso);

                final long timeNaoEnviaMonitoramento = Properties.getTempoAcessoNaoEnviaMonitoramento();
                // With a configured limit of 60000 ms, an event stamped 90 s ago gives 90000,
                // which is not below 60000, so no monitoring message is sent even though the
                // access is still queued.
                if ((System.currentTimeMillis() - acesso.getDataHora().getTimeInMillis()) < timeNaoEnviaMonitoramento) { //acessos mais antigos que o tempo configurado não são enviados pro monitoramento.
                    msgMonitoramento.send();
                }
            }
            return true;
        } catch (Exception e) {
            LOGGER.error("MENSAGEM INVALIDA RECIBIDA DA PLACA: " + (mensagem.getData() != null ? mensagem.getData() : ""), e);
            try {
                // Undoes the transaction's work; a failing rollback is only printed, and false is
                // still returned.
                usuarioDao.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }
}
