/*
 * Loads every row of the localAcesso table, ordered by ipRex, into LocalAcesso objects over a
 * connection borrowed from PoolConnection and handed back in the finally block. The reader number
 * (leitora) does not come from the row but from Utils.getPropertiesLa, keyed by
 * "monitoramento.rele.botao" and the row's codigo. On SQLException the error is logged and the
 * rows read so far are returned, so callers get a possibly partial or empty list, never null.
 */
package br.com.belnolia.dao;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalAcessoDao {

    public List<LocalAcesso> getLocaisAcesso() {
        Connection conn = null;
        ArrayList<LocalAcesso> list = new ArrayList<LocalAcesso> ();
        try {
            conn = PoolConnection.getInstance().getConnection();
            ResultSet rs = conn.prepareStatement("Select * from localAcesso order by ipRex").executeQuery();
            while(rs.next()) {
                LocalAcesso la = new LocalAcesso(rs.getString("ipRex"), rs.getString("descricao"));
                // codigo must be set before the property lookup below, which reads it back through
                // la.getCodigo().
                la.setCodigo(rs.getInt("codigo"));
                try {
                    Integer leitora = Integer.parseInt(Utils.getPropertiesLa("monitoramento.rele.botao", la.getCodigo(), "1"));
                    la.setLeitora(leitora);
                } catch(NumberFormatException ex) {
                    // A property value that is not an integer, such as "abc", falls back to reader
                    // 1, the same value passed as the lookup default.
                    la.setLeitora(1);
                }
                la.setDescricao(rs.getString("descricao"));
                la.setIntervaloVerde(rs.getInt("IntervaloVerde"));
                // The controller type is taken from the RexID column.
                la.setTipoControladora(rs.getString("RexID"));
                list.add(la);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(LocalAcessoDao.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The connection goes back to the pool even on failure; the statement, and with it the
            // result set, is closed after the last row.
            PoolConnection.getInstance().closeConnection(conn);
        }
        return list;
    }

}
