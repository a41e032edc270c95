/*
 * Periodic job that pushes pending user cards to each online access controller and then records
 * them locally. run() asks the subclass hook getListaUsuarios for users grouped by controller key,
 * skips controllers that are offline or still configuring, caps the batch, builds EspelhoCartao
 * entries and sends them through Controladora. The entries are written through
 * EspelhoCartaoZonaFaixaDao inside a UsuarioDao transaction only when the send succeeds. Each key
 * has its own try block, so a database error on one controller does not stop the others.
 */
package br.com.belnolia.threads.sincronizacao;

import br.com.belnolia.dao.EspelhoCartaoZonaFaixaDao;
import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.mdc4ip.Controladora;
import br.com.belnolia.model.Espelho;
import br.com.belnolia.model.EspelhoCartao;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.ComparatorEspelho;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.TimerCount;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public abstract  class ThreadSincronizacaoAbstract implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(ThreadSincronizacaoAbstract.class);

    /**
     * Created again for each key inside run() and reset to null in finally, so the catch block
     * only rolls back the DAO of the key that failed.
     */
    private UsuarioDao usuarioDao;

    private final EspelhoCartaoZonaFaixaDao espelhoZonaFaixaDao = new EspelhoCartaoZonaFaixaDao();

    public ThreadSincronizacaoAbstract() {
        LOGGER.trace(this.getClass().getName() + ".created ");

    }

    @Override
    public void run() {
        Map<String, List<Usuario>> map = new HashMap<String, List<Usuario>>();
        try {
            // If the query fails, the error is logged and map stays the empty HashMap, so this run
            // does nothing.
            map = getListaUsuarios();
        } catch (SQLException e2) {
            LOGGER.error(e2.getMessage(), e2);
        }

        for (String key : map.keySet()) {
            try {

                String ip = key;
                if (key.contains("-")) {
                    ip = key.split("-")[0];
                }

                //verificar se o local de acesso esta online, caso não esteja, encerre o trabalho aguardando proxima interação
                if (!LocalAcessoOnLine.getInstance().containsKey(ip)) {
                    continue;
                }

                //recupera o objeto com as informaçÕes do local de acesso e ja aguarde vez acabe de configurar.
                LocalAcesso la = LocalAcessoOnLine.getInstance().getLocalAcesso(ip);
                if (la == null || la.isConfigurando()) {
                    continue;
                }

                //conjunto de espelhos a ser enviado para a controladroa
                Set<Espelho> espelhosUsuarios = new TreeSet<Espelho>(new ComparatorEspelho());
                List<Usuario> listUsuario = map.get(key);
                LOGGER.trace("### Thread: " + this.getClass().getName());
                LOGGER.trace("IP[" + key + "] Usuarios[" + listUsuario.size() + "]");
                Integer qtde = Properties.getQtdeLAUSincronizacaoPorLocal(la.getIp());
                LOGGER.trace("### Quantidade por iteração["+ la.getIp()+"] : "  + qtde);
                TimerCount t = new TimerCount();

                //limitar a quantidade de senhas enviadas
                if (listUsuario.size() > qtde) {
                    // subList is a view of the first qtde users; for example, 250 pending users
                    // with qtde 100 sends only 100 in this run.
                    listUsuario = listUsuario.subList(0, qtde);
                }

                for (Usuario u : listUsuario) {
                    TipoAcaoComando tipoAcao = u.getTipoAcao();
                    EspelhoCartao ec = new EspelhoCartao(u.getCodCartao(), u.getCodigo(), u.getCodigoLocalAcesso(), u.getLeitoraAcesso(), u.getCodZonaTempoFirm(), tipoAcao);

                    // TreeSet.add returns false when ComparatorEspelho ranks ec equal to an entry
                    // already in the set; that duplicate is not sent and goes to populaEspelho at
                    // once, outside the transaction below.
                    if (!espelhosUsuarios.add(ec)) {
                        espelhoZonaFaixaDao.populaEspelho(ec);
                    }
                }

                Controladora controladora = new Controladora(la);
                usuarioDao = new UsuarioDao();
                // If enviaComandos returns false, nothing is written for this key.
                if (controladora.enviaComandos(espelhosUsuarios)) {
                    TimerCount tTransaction = new TimerCount();
                    // The writes for the batch sit between startTransaction and commit; a
                    // SQLException here jumps to the catch, which rolls back this usuarioDao.
                    usuarioDao.startTransaction();
                    for (Espelho e : espelhosUsuarios) {
                        espelhoZonaFaixaDao.populaEspelho(e);
                    }

                    usuarioDao.commit();
                    
                    LOGGER.trace("Tempo da transação de addUsuarios = [" + tTransaction.getTimeInMills() +"]" );
                }
                LOGGER.trace("TEMPO PARA ENVIAR ["+listUsuario.size() + "] para o local " + la.getIp() + " [" + t.getTimeInMills() + "]");
            } catch (SQLException e) {
                e.printStackTrace();
                try {
                    // usuarioDao is still null if the SQLException came before it was created, and
                    // then there is nothing to roll back.
                    if (usuarioDao != null)
                        usuarioDao.rollback();
                } catch (SQLException e1) {
                    LOGGER.error(e1);
                }
            } finally {
                usuarioDao = null;
            }
        }
    }

    /**
     * Subclass hook that returns the users to sync keyed by controller key, an IP that may carry a
     * dash suffix; run() calls it once per execution.
     */
    public abstract Map<String, List<Usuario>> getListaUsuarios() throws SQLException;
}
