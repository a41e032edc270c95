/*
 * Synchronization job whose batch comes from UsuarioDao.getCartaoParaRemoverPlacas, so the shared
 * run() loop in ThreadSincronizacaoAbstract sends those cards to each online controller.
 */
package br.com.belnolia.threads.sincronizacao;

import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.model.Usuario;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ThreadRemoveUsuarios extends ThreadSincronizacaoAbstract {

    public ThreadRemoveUsuarios() {
    }

    @Override
    public Map<String, List<Usuario>> getListaUsuarios() throws SQLException {        
        return new UsuarioDao().getCartaoParaRemoverPlacas();       
    }
}
