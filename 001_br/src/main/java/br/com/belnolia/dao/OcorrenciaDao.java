/*
 * Reads every row of the ocorrencia table into a map keyed by codigo, running the select through
 * Query on a pooled connection. Unlike LocalAcessoDao, it does not log SQLException but lets it
 * reach the caller.
 */
package br.com.belnolia.dao;

import br.com.belnolia.model.Ocorrencia;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OcorrenciaDao {
    public Map<Integer, Ocorrencia> getTabelaOcorrencia() throws SQLException {
        // ConcurrentHashMap lets the returned map be read and changed from several threads.
        Map <Integer, Ocorrencia> map = new ConcurrentHashMap<Integer, Ocorrencia> ();
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = PoolConnection.getInstance().getConnection();
            rs = new Query(conn).append("Select * from ocorrencia").executeQuery();
            while(rs.next()) {
                Ocorrencia o = new Ocorrencia();
                o.setCodigo(rs.getInt("codigo"));
                o.setDescricao(rs.getString("descricao"));
                // Only the first character of the permissao text is kept, for example "S" becomes
                // 'S'.
                o.setPermissao(rs.getString("permissao").toCharArray()[0]);
                // If two rows share a codigo, the later row replaces the earlier one.
                map.put(o.getCodigo(), o);
            }
        } finally {
            // SQLException propagates to the caller, but the statement is closed and the
            // connection is still returned to the pool.
            if (rs != null)
                rs.getStatement().close();
            PoolConnection.getInstance().closeConnection(conn);
        }
        return map;
    }
}
