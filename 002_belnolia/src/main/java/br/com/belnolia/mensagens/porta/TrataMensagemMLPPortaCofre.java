/*
 * Turns an MLP message from a safe-door access point into an exit access record, which is filed
 * under a linked access point looked up once in the constructor. Inside one transaction on
 * UsuarioDao, trataMensagem builds the Acesso, hands it to ThreadInsertAcesso, and sends
 * monitoring data. If the card belongs to a user, it also resets that user's status and disables
 * and writes off the card. It then commits and returns true; an SQLException or RuntimeException
 * rolls back and returns false.
 */
package br.com.belnolia.mensagens.porta;

import br.com.belnolia.dao.CartaoDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.dao.utils.DaoException;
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
import br.com.belnolia.utils.Properties;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TrataMensagemMLPPortaCofre extends TrataMensagemMLPAbstract {
    private static final Logger LOGGER = Logger.getLogger(TrataMensagemMLPPortaCofre.class);
    
    /**
     * Set only in the constructor; it stays null if the lookup finds nothing or throws.
     */
    private LocalAcesso localAcessoLink;
    
    public TrataMensagemMLPPortaCofre(LocalAcesso la){
        super(la);
        // Properties maps the safe's own code to the code of the access point that receives its
        // records.
        Integer id = Properties.doorCofreParaLocal(la.getCodigo()); 
        LOGGER.trace("PORTA COFRE NÃO ENCONTRADO.");
        try {
            LocalAcessoDao dao = new LocalAcessoDao();
            // local de acesso onde os acessos do cofre são gravados
            this.localAcessoLink = dao.getLocalAcessoByCodigo(id);
            // The constructor only logs when no link is found; a later message to this handler is
            // then rolled back and rejected.
            if (this.localAcessoLink == null) {
                LOGGER.trace("PORTA COFRE NÃO ENCONTRADO.");
                return;
            }
            LOGGER.trace("COFRE COM IP [" + la.getIp() + "] GRAVA ACESSO EM [" + this.localAcessoLink.getIp() + "]");
            LOGGER.trace("COFRE [" + la.getDescricao() + "] GRAVA ACESSO EM [" + this.localAcessoLink.getDescricao() + "]");
        } catch (SQLException | DaoException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }    

    @Override
    public boolean trataMensagem(MensagemRecebida mensagem) {
        MensagemMLP mlp = new MensagemMLP(mensagem.getIp(), mensagem.getData());
        Acesso a = new Acesso();
        UsuarioDao usuarioDao = new UsuarioDao();
        try {
            CartaoDao cartaoDao = new CartaoDao();            
            // Every exit after this point either commits or attempts a rollback, so the
            // transaction is never left open by this method.
            usuarioDao.startTransaction();
            a.setCodCartao(mlp.getCodCartao());      
            // Acesso.setSentido stores "S" as "1".
            a.setSentido("S");
            // This value is provisional: the occurrence lookup below replaces it.
            a.setPermissao('S');
            // A malformed timestamp rolls back and rejects the message with false.
            try {
                 a.setDataHora(mlp.getDataHora());
            } catch (NumberFormatException ex) {
                LOGGER.error(ex.getMessage(), ex);
                usuarioDao.rollback();
                return false;
            }
            // A card with no owner is still recorded; codEmpresa then stays null and the user
            // updates below are skipped.
            Usuario usuario = usuarioDao.getUsuarioByCodCartao(a.getCodCartao());
            if (usuario != null) {
                a.setCodEmpresa(usuario.getCodEmpresa());
            }            
            // The record goes to the linked access point, not the safe itself; this throws, and
            // the catch rolls back, if the link was never resolved.
            a.setLocalAcesso(this.localAcessoLink.getCodigo());
            
            // Every message takes the same occurrence, so each record gets that occurrence's
            // permission and code.
            Ocorrencia ocorrencia = Properties.getOcorrencia(TipoOcorrencia.PERMITIDO_SAIDA_LIBERADO.getCodigo());//saida sem pedido de acesso.
            a.setPermissao(ocorrencia.getPermissao());
            a.setCodOcorrencia(ocorrencia.getCodigo());
            
            ThreadInsertAcesso.addAcesso(a);
            TipoOcorrencia tipoOcorrencia = TipoOcorrencia.getByCodigo(ocorrencia.getCodigo());                  
            ThreadEnviaMonitoramento.enviaInformacoesServer(this.la, tipoOcorrencia, usuario, mlp.getDataHora(), mlp.getCodCartao());
            
            // The user's status is set to 0 before it is stored, and the card is then disabled and
            // written off under the same transaction.
            if(usuario != null) {
                usuario.setStatus(0);
                usuarioDao.atualizaStatus(usuario, mlp.getDataHora());
                cartaoDao.desabilitaCartao(mlp.getCodCartao());
                usuarioDao.baixaCartao(mlp.getCodCartao(), true);                
            }            
            usuarioDao.commit();
            return true;           
        } catch (SQLException | RuntimeException e) {
            // A rollback failure is only logged; the method still falls through to return false.
            e.printStackTrace(); 
             LOGGER.error(e.getMessage(), e);
            try {
               usuarioDao.rollback();
           } catch (SQLException ex) {
               LOGGER.error(ex.getMessage(), ex);
           }
        }
        return false;
    }
}
