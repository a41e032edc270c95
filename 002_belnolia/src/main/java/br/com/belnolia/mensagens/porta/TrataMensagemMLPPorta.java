/*
 * Turns a door MLP event into either a door-sensor notice or a stored access. It parses the
 * message and fills an access that defaults to denied, with the direction taken from the door's
 * exit flag. It resolves the company through the card's user, then dispatches on the occurrence
 * type. Door open and closed events only go to monitoring. All other known types are queued for
 * insertion and sent to monitoring with the user, who may be null.
 */
package br.com.belnolia.mensagens.porta;

import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemMLP;
import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.mensagens.TrataMensagemMLPAbstract;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Ocorrencia;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.threads.ThreadEnviaMonitoramento;
import br.com.belnolia.threads.ThreadInsertAcesso;

import org.apache.log4j.Logger;

public class TrataMensagemMLPPorta extends TrataMensagemMLPAbstract {

    private final static Logger LOGGER = Logger.getLogger(TrataMensagemMLPPorta.class);

    public TrataMensagemMLPPorta(final LocalAcesso la) {
        super(la);
    }

    @Override
    public boolean trataMensagem(final MensagemRecebida mensagem) {
        final MensagemMLP mlp = new MensagemMLP(mensagem.getIp(), mensagem.getData());
        final Acesso acesso = new Acesso();

        try {
            acesso.setCodCartao(mlp.getCodCartao());
            acesso.setSentido(mlp.isPortaSaida() ? "S" : "E");
            acesso.setPermissao('N');

            // A date that fails to parse ends the handling with false before any user lookup.
            try {
                acesso.setDataHora(mlp.getDataHora());
            } catch (NumberFormatException ex) {
                LOGGER.error(ex.getMessage(), ex);
                return false;
            }

            final Usuario usuario = new UsuarioDao().getUsuarioByCodCartao(acesso.getCodCartao());
            if ((acesso.getCodCartao() != null) && (usuario != null)) {
                acesso.setCodEmpresa(usuario.getCodEmpresa());
            }
            acesso.setLocalAcesso(la.getCodigo());

            // A missing occurrence is logged and still returns true, while a code with no matching
            // type returns false.
            final Ocorrencia ocorrencia = mlp.getOcorrencia();
            if (ocorrencia != null) {
                final TipoOcorrencia tipoOcorrencia = TipoOcorrencia.getByCodigo(ocorrencia.getCodigo());
                if (tipoOcorrencia == null) {
                    LOGGER.error("EXCEPTION ocorrencia.getCodigo = " + ocorrencia.getCodigo());
                    return false;
                } else {
                    switch (tipoOcorrencia) {
                        // Sensor events queue a monitoring job string naming the type, the IP and
                        // the input, and record no access.
                        case PORTA_ABERTA:
                        case PORTA_FECHADA:
                            ThreadEnviaMonitoramento.addJob("SENSORPORTA=" + tipoOcorrencia + ";IP=" + la.getIp() + ";sensor=" + mlp.getTipoInput());
                            break;

                        default:
                            // Permission starts as 'N' above and is replaced here by the
                            // occurrence's permission.
                            acesso.setPermissao(ocorrencia.getPermissao());
                            acesso.setCodOcorrencia(ocorrencia.getCodigo());
                            LOGGER.trace("### setou local acesso para acesso!");
                            acesso.setLa(la);
                            ThreadInsertAcesso.addAcesso(acesso);
                            ThreadEnviaMonitoramento.enviaInformacoesServer(la, tipoOcorrencia, usuario, mlp.getDataHora(), mlp.getCodCartao());
                    }
                }
            } else {
                LOGGER.info(" CODIGO DE OCORRENCIA NÃO TRATADO [" + mlp.getCodOcorrencia() + "]");
            }
            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            e.printStackTrace();

            return false;
        }
    }
}
