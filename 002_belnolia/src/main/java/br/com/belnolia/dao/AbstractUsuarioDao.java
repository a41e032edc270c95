/*
 * Builds and runs the user queries behind access control: loading a user by card, tag or code,
 * listing users allowed at a location, and updating status, last access and card assignment. Two
 * SQL texts are assembled once at class load; the permission query depends on the visitor settings
 * read from Properties at that time. populateUsuario turns one row into a Usuario. Before reading,
 * it records that result set's column names so that optional columns are read only when present.
 * Every public query method closes its connection in finally.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.utils.Properties;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractUsuarioDao extends Dao<Usuario> {

    /**
     * Tag lookup query; it aliases tag.codTag as codCartao so populateUsuario reads tag and card
     * results alike.
     */
    private static final StringBuffer SQLUSUARIOTAG = new StringBuffer();

    /**
     * Upper-case column names of the result set most recently passed to populateUsuario; instance
     * state replaced on every call.
     */
    private List<String> colunsUsuario = null;

    /**
     * Base "who may pass" query; callers append further "and" conditions to it.
     */
    protected static final StringBuffer SQLCRITICAACESSO = new StringBuffer();

    static {

        SQLCRITICAACESSO.append("select u.* from vusuario u");
        // With visitors allowed and authorization checked, the clause reads "where ((u.tipo = 'V'
        // and u.autorizado = 'S') or (u.tipo != 'V'))". Without the check, the visitor branch is
        // just "(u.tipo = 'V')", so every type qualifies. With visitors disallowed, only
        // non-visitors qualify.
        if (Properties.getPermiteVisitante()) {

            SQLCRITICAACESSO.append("\nwhere ( ( u.tipo = 'V' ");
            if (Properties.getVisitanteVerificaAutorizado()) {
                SQLCRITICAACESSO.append(" and u.autorizado = 'S')");
            } else {
                SQLCRITICAACESSO.append(") ");
            }
            SQLCRITICAACESSO.append(" or  (u.tipo != 'V') ) ");

        } else {

            SQLCRITICAACESSO.append("\nwhere  (u.tipo != 'V') ");

        }
        // Further conditions: the user is not blocked, has a card, and that card is enabled. Today
        // must also fall between dataValidade and validadeate, compared as SQL Server style-23
        // yyyy-mm-dd text, unless dataValidade is null.
        SQLCRITICAACESSO.append("\n  and u.bloqueioUsuario = 'N'").append("\n  and u.codCartao is not null").append("\n  and exists ( select 1 from cartao c")
                .append("\n               where c.codcartao = u.codcartao")
                .append("\n                 and habilitado = 'S' )")
                .append("\n\t  and (    (convert(varchar, getDate(),23) between")
                .append("\n\t\t\t\tconvert(varchar, dataValidade, 23) and")
                .append("\n\t\t\t\tconvert(varchar, validadeate , 23))").append("\n\t\t\tor (u.datavalidade is null))");

    }

    static {

        SQLUSUARIOTAG.append("select u.BloqueioUsuario,  ").append("\n u.datavalidade, ").append("\n u.validadeate, ").append("\n u.autorizado, ").append("\n u.tipo, ")
                .append("\n u.status, ").append("\n u.codigo, ").append("\n tag.codTag codCartao, ").append("\n u.codZonaTempo, ").append("\n u.dataUltimoAcesso ")
                .append("\n from vusuario u, tagUsuario tag ").append(" where u.codigo = tag.codusuario and codtag = ?");
    }

    private static final Logger LOG = Logger.getLogger(AbstractUsuarioDao.class);

    public abstract Usuario getUsuarioByCodCartao(String codCartao) throws SQLException;

    public abstract Usuario getUsuarioByCodTag(String codTag) throws SQLException;

    public abstract Usuario getUsuarioByCodigo(Integer codigo, Integer codEmpresa) throws SQLException;

    public abstract boolean criticaAcessoUsuario(int codLocal, String codCartao) throws SQLException;

    /**
     * Narrows the base query to users linked to this location in tbllocalusuario, sorted by card
     * code; the location code is the only parameter.
     */
    public List<Usuario> getUsuariosComAcessoPermitido(LocalAcesso la) throws SQLException, DaoException {

        try {
            Query q = new Query(getConnection());

            q.append(SQLCRITICAACESSO);

            q.append("\nand exists (select 1 from tbllocalusuario tbllu").append("\nwhere tbllu.codigoUsuario = u.codigo").append("\nand tbllu.codLocal = ?)")
                    .append(" order by u.codCartao asc");

            q.addParameter(la.getCodigo());

            return list(q, Usuario.class);

        } finally {

            this.closeConnection();

        }

    }

    /**
     * Reads the row the cursor is on, so the caller must already have called next() successfully.
     */
    protected Usuario populateUsuario(ResultSet rsUser) throws SQLException {

        Usuario u = new Usuario();

        // The column list is read from each result set, so a tag result and a card result on the
        // same instance are each judged by their own columns.
        columnsUser(rsUser);
        // Blocked only on an exact, case-sensitive "S"; a null autorizado counts as not
        // authorized.
        u.setBloqueado(rsUser.getString("BloqueioUsuario").equals("S"));
        u.setTipo(rsUser.getString("Tipo"));
        String autorizado = rsUser.getString("Autorizado");
        u.setAutorizado(autorizado != null && autorizado.equals("S"));
        u.setDataValidade(getValidDate(rsUser.getDate("dataValidade"), true));
        u.setDataValidadeAte(getValidDate(rsUser.getDate("ValidadeAte"), false));
        u.setCodZonaTempo(rsUser.getString("codZonaTempo"));
        u.setStatus(rsUser.getInt("status"));
        u.setCodCartao(rsUser.getString("codCartao"));
        u.setCodigo(rsUser.getInt("codigo"));

        // Optional columns are read only when this result set has them; names are compared in
        // upper case.
        if (colunsUsuario.contains("CARTAOMESTRE")) {

            u.setCartaoMestre(rsUser.getInt("cartaoMestre"));

        }

        if (colunsUsuario.contains("CODEMPRESA")) {

            u.setCodEmpresa(rsUser.getInt("CodEmpresa"));

        }
        if (colunsUsuario.contains("CODZONATEMPOFIRM")) {

            u.setCodZonaTempoFirm(rsUser.getString("CODZONATEMPOFIRM"));

        }
        // dataUltimoAcesso stays unset on the Usuario when the column is null.
        Calendar c = Calendar.getInstance();
        Timestamp tst = rsUser.getTimestamp("dataUltimoAcesso");
        if (tst != null) {
            c.setTime(tst);
            u.setDataUltimoAcesso(c);
        }

        c = Calendar.getInstance();
        // dataUltimaEntrada is optional too: the tag query does not select it.
        tst = colunsUsuario.contains("DATAULTIMAENTRADA") ? rsUser.getTimestamp("dataUltimaEntrada") : null;

        if (tst != null) {

            c.setTime(tst);
            u.setDataUltimaEntrada(c);

        }

        return u;

    }

    /**
     * Turns a validity date into a Calendar. The start of the range gets 00:00 and the end gets
     * 23:59; seconds and milliseconds are kept from the value. Any year below 2000, such as 1999,
     * is treated as no date and returns null.
     */
    protected Calendar getValidDate(Date date, boolean inicioDia) {
        if (date != null) {

            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTimeInMillis(date.getTime());

            if (inicioDia) {

                dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                dateCalendar.set(Calendar.MINUTE, 0);

            } else {

                dateCalendar.set(Calendar.HOUR_OF_DAY, 23);
                dateCalendar.set(Calendar.MINUTE, 59);

            }

            if (dateCalendar.get(Calendar.YEAR) >= 2000) {
                return dateCalendar;
            }
        }
        return null;
    }

    /**
     * tag=true runs the tag join; otherwise it selects every VUsuario column by card. Only the
     * first matching row is read, and null is returned when none matches.
     */
    protected Usuario getUsuarioByCodCartaoOrTag(String codigo, boolean tag) throws SQLException {

        ResultSet rsUser = null;
        try {

            Query qryUser = new Query(getConnection());
            if (tag) {

                qryUser.append(SQLUSUARIOTAG.toString());

            } else {

                qryUser.append("select * ").append("\n from VUsuario u ").append("\n where codCartao = ?");

            }

            qryUser.addParameter(codigo);
            rsUser = qryUser.executeQuery();
            if (!rsUser.next()) {

                return null;

            }

            return populateUsuario(rsUser);

        } finally {

            this.close(rsUser);
            this.closeConnection();

        }

    }

    /**
     * Placeholders are bound in the order they are appended: status, lastAccess, lastAccess again
     * only when status is 1 (an entry, which also sets dataUltimaEntrada), and then codigo. The
     * updated row count is only logged.
     */
    public void atualizaStatus(Usuario u, Calendar lastAccess) throws SQLException {
        try {
            Query q = new Query(getConnection()).append("update usuario ").append("\n set status = ?").append("\n, dataUltimoAcesso = ? ")
                    .addParameter(u.getStatus(), lastAccess);
            if (u.getStatus().intValue() == 1) {

                q.append("\n, dataUltimaEntrada = ?").addParameter(lastAccess);

            }
            int r = q.append("\n where codigo = ?").addParameter(u.getCodigo()).executeQueryUpdate();
            LOG.trace("atualizaStatus = " + r);
        } finally {
            this.closeConnection();
        }

    }

    /**
     * Marks every user holding this card as outside (status 0) and stamps the last access.
     */
    public void atualizaByCodCartao(String codCartao, Calendar lastAccess) throws SQLException {
        try {
            Query q = new Query(getConnection()).append("update usuario ").append("\n set status = 0").append("\n, dataUltimoAcesso = ? ").addParameter(lastAccess);

            q.append("\n where codcartao = ?").addParameter(codCartao).executeQueryUpdate();
        } finally {
            this.closeConnection();
        }
    }

    /**
     * Detaches the card from every user holding it; with baixarAutorizado, those users also become
     * unauthorized ('N'). Afterwards, lookups by this card find no user.
     */
    public void baixaCartao(String codCartao, boolean baixarAutorizado) throws SQLException {
        try {
            Query q = new Query(getConnection());
            if (baixarAutorizado) {
                q.append("update usuario set codCartao = null, autorizado = ?").append("\n where codCartao = ?").addParameter("N").addParameter(codCartao);
            } else {
                q.append("update usuario set codCartao = null").append("\n where codCartao = ?").addParameter(codCartao);
            }
            q.executeQueryUpdate();
        } finally {
            this.closeConnection();
        }
    }

    /**
     * Column names are upper-cased, so the contains checks in populateUsuario must use upper-case
     * names.
     */
    private void columnsUser(ResultSet rsUser) throws SQLException {

        ResultSetMetaData rsmd = rsUser.getMetaData();

        colunsUsuario = new ArrayList<String>();

        for (int i = 1; i <= rsmd.getColumnCount(); i++) {

            colunsUsuario.add(rsmd.getColumnName(i).toUpperCase());

        }

    }

}
