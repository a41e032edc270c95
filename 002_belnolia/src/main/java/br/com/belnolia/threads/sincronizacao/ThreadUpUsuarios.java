/*
 * Synchronization job whose batch comes from UsuarioDao.getCartaoAtualizarZTPlacas and is sent to
 * each controller by the shared run() loop in ThreadSincronizacaoAbstract.
 */
package br.com.belnolia.threads.sincronizacao;

import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.model.Usuario;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class ThreadUpUsuarios extends ThreadSincronizacaoAbstract {

    public ThreadUpUsuarios() {
    }


    @Override
    public Map<String, List<Usuario>> getListaUsuarios() throws SQLException {
        return new UsuarioDao().getCartaoAtualizarZTPlacas();
    }
}
