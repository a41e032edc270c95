/*
 * Keeps user rows in step with recorded card accesses and counts a user's accesses over a period.
 * Subclasses implement insert and call the protected helpers: getCodUsuario resolves a card to a
 * user code, and then either updateLastAccessUser or updateDadosUsuario updates that user. Each
 * helper opens its own query on getConnection() and calls closeConnection() in a finally block, so
 * the connection is released on both success and failure.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.Usuario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

public abstract class AbstractAcessoDao extends Dao<Acesso> {

    public abstract void insert(Acesso acesso) throws SQLException;

    /**
     * Changes only dataUltimoAcesso; the user's status is left as it was.
     */
    protected void updateLastAccessUser(Integer codUsuario, Calendar dataHora) throws SQLException {

        String sql = "update usuario set dataUltimoAcesso = ? where codigo = ?";

        try {

            new Query(this.getConnection()).append(sql).addParameter(dataHora).addParameter(codUsuario).executeQueryUpdate();

        } finally {

            this.closeConnection();

        }
    }

    /**
     * Status comes from the direction: "E" in any case gives 1 (inside), and anything else, e.g.
     * "S", gives 0. atualizaStatus also stamps dataUltimaEntrada when the status is 1. For a
     * visitor, the card is then released and autorizado is set to 'N'.
     */
    protected void updateDadosUsuario(Acesso acesso) throws SQLException {

        UsuarioDao dao = new UsuarioDao();

        Usuario u = dao.getUsuarioByCodCartao(acesso.getCodCartao());

        u.setStatus((acesso.getSentidoEouS().equalsIgnoreCase("E") ? 1 : 0));

        dao.atualizaStatus(u, acesso.getDataHora());
        if (u.isVisitante()) {

            dao.baixaCartao(acesso.getCodCartao(), true);

        }

    }

    /**
     * Returns null when no user holds the card; if several do, the first row returned is used.
     */
    protected Integer getCodUsuario(String codCartao) throws SQLException {

        String sql = "select codigo from usuario where codCartao = ?";

        ResultSet rs = null;
        try {

            rs = new Query(getConnection()).append(sql).addParameter(codCartao).executeQuery();

            if (!rs.next()) {

                return null;

            } else {

                return rs.getInt("codigo");

            }

        } finally {

            this.close(rs);
            this.closeConnection();

        }
    }

    /**
     * Both bounds are inclusive. count(1) always yields one row, so the 0 branch is only a
     * fallback.
     */
    public Integer quantidadeAcessosEntre(Integer codUsuario, Calendar dataIni, Calendar dataFim) throws SQLException {

        ResultSet rs = null;
        try {
            rs = new Query(getConnection()).append("Select count(1) as quant from tblacesso where codusuario = ? ").append("\n and dataHora >= ? and dataHora <= ?")
                    .addParameter(codUsuario, dataIni, dataFim).executeQuery();

            if (rs.next()) {

                return rs.getInt("quant");
            } else {

                return 0;
            }

        } finally {

            this.close(rs);
            this.closeConnection();

        }

    }

}
