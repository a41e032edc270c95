/*
 * Synchronization job that feeds the shared run() loop with users from
 * UsuarioDao.getUsuariosParaEnviarPlacas, called with a null argument, grouped by controller key.
 */
package br.com.belnolia.threads.sincronizacao;

import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.model.Usuario;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ThreadAddUsuarios extends ThreadSincronizacaoAbstract {

    public ThreadAddUsuarios() {
    }

    @Override
    public Map<String, List<Usuario>> getListaUsuarios() throws SQLException {        
        return new UsuarioDao().getUsuariosParaEnviarPlacas(null);
    }
}
