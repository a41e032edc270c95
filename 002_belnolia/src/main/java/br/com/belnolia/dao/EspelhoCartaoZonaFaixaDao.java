/*
 * Keeps the database mirror of access-control data in step with what is sent to each access
 * location: card rows in listausuarios, time-band rows in faixaHoraria, and weekly time-zone rows
 * in zonatempofirm. A ZonaTempo is split into per-day arrays of EspelhoFaixaHoraria by
 * extraiFaixaHorariaOfZonaTempo, either to build a new mirror or to compare against one loaded by
 * getEspelhoZonaTempo. Each mirror object carries a TipoAcaoComando action, and populaEspelho
 * dispatches on it to the insert, update and delete methods. For a time zone, band rows are
 * written before the zone row, because inserting a band assigns the code that the zone row's day
 * columns then store. Every statement opens its own Query on getConnection() and calls
 * closeConnection() in a finally block.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.model.Espelho;
import br.com.belnolia.model.EspelhoCartao;
import br.com.belnolia.model.EspelhoFaixaHoraria;
import br.com.belnolia.model.EspelhoZonaTempo;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.ZonaTempo;
import br.com.belnolia.utils.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Data access for card, time-band and time-zone mirror rows; its synchronized methods lock on this
 * instance, so on one DAO they never run at the same time.
 */
public class EspelhoCartaoZonaFaixaDao extends Dao<EspelhoZonaTempo> {
    private static Logger logger = Logger.getLogger(EspelhoCartaoZonaFaixaDao.class);

    /**
     * Column prefixes for the zonatempofirm day slots; the array index is the day index used by
     * setEspelhoFaixasHoraria and getEspelhoFaixasHoraria, so index 0 with slot 1 gives column
     * domingo1 and index 6 with slot 3 gives sabado3.
     */
    private String[] daysOfWeek = {"domingo", "segunda", "terca", "quarta", "quinta", "sexta", "sabado"};

    /**
     * Parameter order is code, location, start, end; insert(EspelhoFaixaHoraria) adds its
     * parameters in exactly that order.
     */
    private String sqlInsertFaixa = "insert into faixaHoraria(codigo, idLocalAcesso, horainicio, horafim)values(?,?,?,?)";

    /**
     * Parameters go start, end, then the code and location pair that identifies the row;
     * update(EspelhoFaixaHoraria) follows the same order.
     */
    private String sqlUpdateFaixa = "update faixaHoraria set horainicio = ?, horafim = ? where codigo = ? and idLocalAcesso = ?";

    /**
     * Removes every zonatempofirm row of the given location and returns the number of rows the
     * delete reported.
     */
    public synchronized int deleteZonaTempo(LocalAcesso la) throws SQLException {
        try {
            Query q = new Query(getConnection());
            q.append("delete from zonatempofirm where idLocalAcesso = ?");
            q.addParameter(la.getCodigo());
            return q.executeQueryUpdate();
        } finally {
            closeConnection();
        }

    }

    /**
     * Removes one band row, identified by the pair of band code and location; the affected row
     * count is discarded.
     */
    public synchronized void deleteFaixaHoraria(String codigo, Integer idLocalAcesso) throws SQLException {
        try {
            Query q = new Query(getConnection());
            q.append("delete from faixaHoraria where codigo = ? and idLocalAcesso = ?");
            q.addParameter(codigo);
            q.addParameter(idLocalAcesso);
            q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }

    /**
     * Removes every band row of one location at once and returns the affected row count.
     */
    public synchronized int deleteFaixaHorariabyLocalAcesso(Integer localAcesso) throws SQLException {
        try {
            Query q = new Query(getConnection());
            q.append("delete from faixaHoraria where idLocalAcesso = ?");
            q.addParameter(localAcesso);
            return q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }

    /**
     * Removes every card row of the given location from listaUsuarios, matched on
     * codigoLocalAcesso, and returns the affected row count.
     */
    public synchronized int deleteCartoes(LocalAcesso la) throws SQLException {
        try {
            Query q = new Query(getConnection());
            q.append("delete from listaUsuarios where codigoLocalAcesso = ?");
            q.addParameter(la.getCodigo());
            return q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }


    /**
     * Builds a brand-new mirror for a time zone at a location without touching the database; it
     * returns null if any exception occurs while building it.
     */
    public EspelhoZonaTempo criaEspelhoZonaTempo(ZonaTempo zt, LocalAcesso la) {
        try {
            // The zone and every band it holds are marked ENVIAR_NOVO, so populaEspelho will
            // insert the bands first and then the zone row.
            EspelhoZonaTempo ezt = new EspelhoZonaTempo(TipoAcaoComando.ENVIAR_NOVO);
            ezt.setIdZonaTempo(zt.getCodigo());
            ezt.setIdLocalAcesso(la.getCodigo());
            // The mirror id is the zone code passed through Utils.lpad with width 3;
            // update(EspelhoZonaTempo) later matches the idZona column against this same value.
            ezt.setId(Utils.lpad(String.valueOf(zt.getCodigo()), 3));
            // The map has keys 0 to 6, one per day, each holding a five-slot array in which unused
            // slots stay null.
            Map<Integer, EspelhoFaixaHoraria[]> dias = extraiFaixaHorariaOfZonaTempo(zt, la.getCodigo());
            // Iterating by index up to size() depends on the keys being the contiguous values
            // 0..n-1 that extraiFaixaHorariaOfZonaTempo puts in order.
            for (int i = 0; i < dias.size(); i++) {
                for (int k = 0; k < dias.get(i).length; k++) {
                    EspelhoFaixaHoraria efh = dias.get(i)[k];
                    // Empty slots stay null, and the insert and update methods later skip null
                    // slots.
                    if (efh != null)
                        efh.setAcaoToLista(TipoAcaoComando.ENVIAR_NOVO);
                }
                // The day array is stored under the same index i, which later selects the column
                // prefix in daysOfWeek.
                ezt.setEspelhoFaixasHoraria(i, dias.get(i));
            }
            return ezt;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Applies the action of one mirror object to the database and returns the objects that were
     * actually written; a failed step is logged and the object is left out of the list.
     */
    public List<Espelho> populaEspelho(Espelho espelho) {
        List<Espelho> listInserted = new ArrayList<Espelho>();
        try {
            // For a card, each case has its own try block, so a failure only affects that card and
            // an empty list is returned.
            if (espelho instanceof EspelhoCartao) {
                EspelhoCartao ec = (EspelhoCartao) espelho;
                // A card whose action is null, or any action not listed below, is skipped and
                // yields an empty list.
                if (null != ec.getAcaoToLista())
                    switch (ec.getAcaoToLista()) {
                        case ENVIAR_NOVO:
                            try {
                                insert(ec);
                                listInserted.add(ec);
                            } catch (Exception ex) {
                                logger.error("erro no metodo populaEspelho para inserir novo cartao na espelho: " + ec.getCodCartao());
                                ex.printStackTrace();
                            }
                            break;
                        // Deletion matches on the card code together with every location sharing
                        // the same iprex value, not only the given location.
                        case EXCLUIR:
                            try {
                                delete(ec);
                                listInserted.add(ec);
                            } catch (Exception ex) {
                                logger.error("erro no metodo populaEspelho para deletar cartao na espelho: " + ec.getCodCartao());
                                ex.printStackTrace();
                            }
                            break;
                        case ENVIAR_ATUALIZAR:
                            try {
                                update(ec);
                                listInserted.add(ec);
                            } catch (Exception exx) {
                                logger.error("erro no metodo populaEspelho para deletar cartao na espelho: " + ec.getCodCartao());
                                exx.printStackTrace();
                            }
                            break;
                        // A delete-then-update request only removes the existing rows; the card is
                        // then relabelled ENVIAR_ATUALIZAR before it goes into the returned list,
                        // so callers see it as an update to send.
                        case EXCLUIR_ATUALIZAR:
                            try {
                                delete(ec);
                                ec.setAcaoToLista(TipoAcaoComando.ENVIAR_ATUALIZAR);
                                listInserted.add(ec);
                            } catch (Exception ex) {
                                logger.error("erro no metodo populaEspelho para deletar cartao na espelho: " + ec.getCodCartao());
                                ex.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
            } else if (espelho instanceof EspelhoZonaTempo) {
                EspelhoZonaTempo ezt = (EspelhoZonaTempo) espelho;
                if (null != ezt.getAcaoToLista())
                    switch (ezt.getAcaoToLista()) {
                        case ENVIAR_NOVO: {
                            // Bands are handled before the zone row because insert(efh) assigns
                            // each new band its code, and insert(ezt) writes those codes into the
                            // day columns.
                            for (int d = 0; d < ezt.getEspelhoDias().size(); d++) { //PERCORRE A LISTA DIAS
                                EspelhoFaixaHoraria[] efhs = ezt.getEspelhoDias().get(d);
                                for (EspelhoFaixaHoraria efh : efhs) {
                                    if ((efh != null) && (null != efh.getAcaoToLista()))
                                        switch (efh.getAcaoToLista()) {
                                            case ENVIAR_NOVO: {
                                                // After this call efh holds a freshly generated
                                                // code, and that is the value insert(ezt) puts into
                                                // the matching day column.
                                                insert(efh);
                                                listInserted.add(efh);
                                                break;
                                            }
                                            // Deleting a band removes the faixaHoraria row; when
                                            // the zone row is inserted, the slot still contributes
                                            // its code because insert(ezt) only skips null slots.
                                            case EXCLUIR: {
                                                deleteFaixaHoraria(efh.getCodigo(), efh.getIdLocalAcesso());
                                                listInserted.add(efh);
                                            }
                                            break;
                                            case ENVIAR_ATUALIZAR: {
                                                update(efh);
                                                listInserted.add(efh);
                                            }
                                            break;
                                            default: {
                                            }
                                            break;
                                        }
                                }
                            }
                            // The zone row gets one column per non-null slot, whatever action that
                            // slot carries.
                            insert(ezt);
                            listInserted.add(ezt);
                            break;
                        }
                        case EXCLUIR: {
                            // Deleting the zone removes every non-null band in it, whatever action
                            // each band carries, and then the zone row.
                            for (int d = 0; d < ezt.getEspelhoDias().size(); d++) { //PERCORRE A LISTA DIAS
                                EspelhoFaixaHoraria[] efhs = ezt.getEspelhoDias().get(d);
                                for (EspelhoFaixaHoraria efh : efhs) {
                                    if (efh != null) {
                                        deleteFaixaHoraria(efh.getCodigo(), efh.getIdLocalAcesso());
                                        listInserted.add(efh);
                                    }
                                }
                            }
                            // The zone row is matched by location and zone code only, so the
                            // idZona value does not affect this delete.
                            delete(ezt);
                            listInserted.add(ezt);
                            break;
                        }
                        case ENVIAR_ATUALIZAR: {
                            // The same band dispatch as for a new zone, this time typically fed by
                            // comparaEspelhoZonaTempocomVB, which tags each changed slot.
                            for (int d = 0; d < ezt.getEspelhoDias().size(); d++) { //PERCORRE A LISTA DIAS
                                EspelhoFaixaHoraria[] efhs = ezt.getEspelhoDias().get(d);
                                for (EspelhoFaixaHoraria efh : efhs) {
                                    if ((efh != null) && (null != efh.getAcaoToLista()))
                                        switch (efh.getAcaoToLista()) {
                                            case ENVIAR_NOVO: {
                                                insert(efh);
                                                listInserted.add(efh);
                                                break;
                                            }
                                            case EXCLUIR: {
                                                deleteFaixaHoraria(efh.getCodigo(), efh.getIdLocalAcesso());
                                                listInserted.add(efh);
                                            }
                                            break;
                                            case ENVIAR_ATUALIZAR: {
                                                update(efh);
                                                listInserted.add(efh);
                                            }
                                            break;
                                            default: {
                                            }
                                            break;
                                        }
                                }
                            }
                            // The zone update writes the codes of new and updated bands into their
                            // day columns and "000" into slots marked EXCLUIR; slots with any
                            // other action are left unchanged.
                            update(ezt);
                            listInserted.add(ezt);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            logger.error("erro no metodo populaEspelhoCartoes");
            e.printStackTrace();
        }
        // Never null; it is empty when nothing was written or when the first step failed.
        return listInserted;
    }

    /**
     * Inserts one card row; the zone column is written as SQL null when the zone code is null, the
     * text "null" or "000".
     */
    public synchronized void insert(EspelhoCartao ec) throws SQLException {
        Query q = null;
        try {
            q = new Query(getConnection());
            q.append("insert into listausuarios(codZonaTempoFirm, codigoUsuario, codigoLocalAcesso, codCartao) values (");
            // Because the null case adds no parameter, the placeholders and parameters stay
            // aligned in both branches: three parameters and three "?" when the zone is empty,
            // four of each otherwise.
            if (ec.getCodZonaTempoFirm() != null && !ec.getCodZonaTempoFirm().equals("null") && !ec.getCodZonaTempoFirm().equals("000")) {
                q.append("?, ");
                q.addParameter(ec.getCodZonaTempoFirm());
            } else {
                q.append("null, ");

            }
            q.append("?,?,?)");
            q.addParameter(ec.getCodigoUsuario());
            q.addParameter(ec.getCodigoLocalAcesso());
            q.addParameter(ec.getCodCartao());

            // The trace line records the affected row count returned by the insert.
            int r = q.executeQueryUpdate();
            logger.trace("insert EspelhoCartao = " + r + " usuario " + ec.getCodigoUsuario() + " LA " + ec.getCodigoLocalAcesso() + " cartao " + ec.getCodCartao());
        } catch (Exception e) {
            // The connection is closed before the logging and any cleanup, so the cleanup delete
            // below calls getConnection() again for its own query.
            closeConnection();
            logger.error("Erro no metodo insert(EspelhoCartao ec)", e);
            String dados = "sql: " + q.getSql() + "" + ec.getCodigoLocalAcesso() + "," + ec.getCodigoUsuario() + "," + ec.getCodZonaTempoFirm() + "," + ec.getCodCartao();
            logger.error(dados);
            // On a message containing "PRIMARY KEY", every listausuarios row with the same user
            // and card is deleted, whatever its location; the exception is logged and not
            // rethrown.
            if (e.getMessage().contains("PRIMARY KEY")) {
                q = new Query(getConnection());
                q.append("delete from listausuarios where codigoUsuario = ? and codCartao = ?");
                // addParameter takes both values at once here, in the same order as the two
                // placeholders: user first, then card.
                q.addParameter(ec.getCodigoUsuario(), ec.getCodCartao());
                int r = q.executeQueryUpdate();
                logger.error("delete from listausuarios where codigoUsuario = " + ec.getCodigoUsuario() + " and codCartao = " + ec.getCodCartao() + " = [" + r + "]");
            }

        } finally {
            closeConnection();
        }

    }

    /**
     * Changes only the zone column of a card row matched by card code and location, using the same
     * rule for an empty zone as insert.
     */
    public synchronized void update(EspelhoCartao ec) throws SQLException {

        try {
            Query q = new Query(getConnection());
            q.append("update listausuarios set ");
            if (ec.getCodZonaTempoFirm() != null && !ec.getCodZonaTempoFirm().equals("null") && !ec.getCodZonaTempoFirm().equals("000")) {
                q.append("codZonaTempoFirm = ?");
                q.addParameter(ec.getCodZonaTempoFirm());
            } else {
                q.append("codZonaTempoFirm = null");
            }
            // The WHERE placeholders come after the optional zone placeholder, matching the order
            // in which the parameters are added.
            q.append(" where  codCartao =  ? and codigoLocalAcesso = ? ");
            q.addParameter(ec.getCodCartao());
            q.addParameter(ec.getCodigoLocalAcesso());
            q.executeQueryUpdate();
        } catch (Exception e) {
            // Failures are logged here and not passed on, so callers cannot tell whether the
            // update took effect.
            logger.error("Erro no metodo update(EspelhoCartao ec)", e);
        } finally {
            closeConnection();
        }
    }

    /**
     * Deletes the card from every location that shares the iprex value of the card's location,
     * using a subquery on localacesso.
     */
    public synchronized void delete(EspelhoCartao ec) throws SQLException {
        try {
            Query q = new Query(getConnection());
            q.append("delete from listausuarios where codcartao = ?");
            q.addParameter(ec.getCodCartao());
            // addClause appends the condition text and binds the location code as its parameter.
            q.addClause("\n and codigoLocalAcesso in(select codigo from localacesso where iprex in (select iprex from localacesso where codigo = ?) )", ec.getCodigoLocalAcesso());
            q.executeQueryUpdate();


        } finally {
            closeConnection();
        }
    }

    //metodo para espelho de zona
    private synchronized void delete(EspelhoZonaTempo ezt) throws SQLException {
        // Deletes the zone row for one location and zone code; its band rows are removed
        // separately by the caller.
        try {
            Query q = new Query(getConnection());
            q.append("delete from zonatempofirm where ");
            q.append("idLocalAcesso = ?").addParameter(ezt.getIdLocalAcesso()).
                    append(" and codZonaTempoTa = ?").addParameter(ezt.getIdZonaTempo());
            q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }

    //metodo para espelho de zona
    private synchronized void update(EspelhoZonaTempo ezt) throws SQLException {
        // Builds an UPDATE whose SET list holds only the slots carrying an action: new or updated
        // bands write their code, excluded bands write "000".
        try {
            Query q = new Query(getConnection());
            q.append("update zonatempofirm set ");
            // Days run 0 to 6 to match daysOfWeek, and a day with no array is skipped.
            for (int i = 0; i < 7; i++) {
                EspelhoFaixaHoraria[] faixas = ezt.getEspelhoFaixasHoraria(i);
                if (faixas == null) {
                    continue;
                }
                // Column suffixes are 1-based, so slot index 0 becomes e.g. terca1, matching the
                // column names read in getEspelhoZonaTempo.
                for (int j = 1; j <= faixas.length; j++) {
                    // Each parameter is added just before its own "col = ?," fragment, so the
                    // parameter order follows the order of the SET columns.
                    if ((faixas[j - 1] != null) && ((faixas[j - 1].getAcaoToLista() == TipoAcaoComando.ENVIAR_NOVO) || (faixas[j - 1].getAcaoToLista() == TipoAcaoComando.ENVIAR_ATUALIZAR))) {
                        q.addParameter(faixas[j - 1].getCodigo());
                        q.append(" \n " + daysOfWeek[i] + j + " = ?,");
                    } else if ((faixas[j - 1] != null) && (faixas[j - 1].getAcaoToLista() == TipoAcaoComando.EXCLUIR)) {
                        q.addParameter("000");
                        q.append(" \n " + daysOfWeek[i] + j + " = ?,");
                    }
                }
            }
            // This strips the trailing comma left by the last "col = ?," fragment before the WHERE
            // clause is added.
            q.removeLastCharcter();
            // The row is identified by location, idZona and zone code, in the same order as the
            // three parameters added here; the id must match the idZona stored when the zone was
            // inserted.
            q.append(" where idLocalAcesso = ?").addParameter(ezt.getIdLocalAcesso()).append("\n and idZona = ?").
                    addParameter(ezt.getId()).append("\n and codZonaTempoTa = ?").addParameter(ezt.getIdZonaTempo());
            q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }

    /**
     * Inserts a zone row whose columns are the three keys plus one day column for each non-null
     * slot.
     */
    public synchronized void insert(EspelhoZonaTempo ezt) throws SQLException {
        try {
            Query q = new Query(getConnection());
            // The column list stays open so that day columns can be appended; their parameters
            // follow the three key parameters.
            q.append("insert into zonatempofirm(idLocalAcesso, idZona, codZonaTempoTa");
            q.addParameter(ezt.getIdLocalAcesso());
            q.addParameter(ezt.getId());
            q.addParameter(ezt.getIdZonaTempo());
            // Example: with keys plus bands only in domingo slot 0 and quarta slot 1, the columns
            // become "idLocalAcesso, idZona, codZonaTempoTa,domingo1,quarta2" with five
            // parameters.
            for (int i = 0; i < 7; i++) {
                EspelhoFaixaHoraria[] faixas = ezt.getEspelhoFaixasHoraria(i);
                if (faixas == null) {
                    continue;
                }
                for (int j = 1; j <= faixas.length; j++) {
                    if ((faixas[j - 1] != null)) {
                        q.addParameter(faixas[j - 1].getCodigo());
                        q.append("," + daysOfWeek[i] + j);
                    }
                }
            }
            // In the five-parameter example the first "?" is written here and the loop adds four
            // more, giving values(?,?,?,?,?).
            q.append(")values(?");
            // The "?" placeholders are counted from the parameters, so any parameter added outside
            // this pattern would misalign the VALUES list.
            for (int l = 0; l < q.getParameters().size() - 1; l++) {
                q.append(",?");
            }
            q.append(")");
            q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }

    /**
     * Loads every band of a location into a map keyed by the integer band code; it uses the
     * caller's connection and does not close it.
     */
    private Map<Integer, EspelhoFaixaHoraria> getEspelhoFaixaHoraria(Connection c, Integer idLocalAcesso) {
        ResultSet rs = null;
        Map<Integer, EspelhoFaixaHoraria> faixas = new HashMap<Integer, EspelhoFaixaHoraria>();
        try {
            Query q = new Query(c);
            // Rows come sorted by code, but the HashMap does not keep that order; callers only
            // look bands up by code.
            q.append("select * from faixaHoraria where idLocalAcesso = ? order by codigo").addParameter(idLocalAcesso);
            rs = q.executeQuery();
            while (rs.next()) {
                EspelhoFaixaHoraria fh = new EspelhoFaixaHoraria(TipoAcaoComando.OUT_ACTION);
                // The stored code is the database value passed through Utils.lpad with width 3,
                // while the map key is the raw integer.
                fh.setCodigo(Utils.lpad(String.valueOf(rs.getString("codigo")), 3));
                fh.setIdLocalAcesso(rs.getInt("idLocalAcesso"));
                fh.setHoraInicio(rs.getString("horaInicio"));
                fh.setHoraFim(rs.getString("horaFim"));
                // If two rows had the same integer code, the later one would replace the earlier
                // in the map.
                faixas.put(rs.getInt("codigo"), fh);
            }
            // On an exception the map is returned with the bands read so far, possibly none.
            q.close(rs);
        } catch (Exception e) {
            logger.error("Erro no metodo getEspelhoFaixaHoraria", e);
        }
        return faixas;

    }

    /**
     * Finds zone rows of a location that no card in listaUsuarios refers to and turns them into
     * EXCLUIR mirrors, each carrying its bands to delete.
     */
    public List<Espelho> getEspelhoZonaTempoZumbis(Integer codLocalAcesso) {
        ResultSet rs = null;
        List<Espelho> retEspelhos = new ArrayList<Espelho>();
        try {
            Query q = new Query(getConnection());
            // The left join joins cards on their zone column; a null codigousuario keeps only the
            // zone rows that no card matched.
            q.append("select * from ZonaTempoFirm zt left join listaUsuarios usu on zt.codZonaTempoTa=usu.codZonaTempoFirm where usu.codigousuario is null and zt.idLocalAcesso = ?");
            q.addParameter(codLocalAcesso);
            rs = q.executeQuery();
            // The mirror is added to the list before its days are filled; since the list holds the
            // same object, the days set below appear in the returned mirror.
            if (rs.next()) {
                EspelhoZonaTempo ezt = new EspelhoZonaTempo(TipoAcaoComando.EXCLUIR);
                ezt.setId(rs.getString("idZona"));
                ezt.setIdLocalAcesso(rs.getInt("idLocalAcesso"));
                ezt.setIdZonaTempo(rs.getInt("codZonaTempoTa"));
                retEspelhos.add(ezt);

                // Each day gets a five-slot array in which only slots 0 to 2 can be set, from
                // columns suffixed 1 to 3.
                EspelhoFaixaHoraria[] codFHDia = new EspelhoFaixaHoraria[5];
                String idFaixa = rs.getString("domingo1");
                // A slot holding "000" means empty, the same value update(EspelhoZonaTempo) writes
                // for excluded bands, so it gets no band; any other code becomes an EXCLUIR band
                // with blank hours, since deleteFaixaHoraria needs only the code and location.
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("domingo2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("domingo3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                // The day index passed here follows daysOfWeek: 0 for domingo through 6 for sabado
                // below.
                ezt.setEspelhoFaixasHoraria(0, codFHDia);
                codFHDia = new EspelhoFaixaHoraria[5];
                idFaixa = rs.getString("segunda1");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("segunda2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("segunda3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                ezt.setEspelhoFaixasHoraria(1, codFHDia);
                codFHDia = new EspelhoFaixaHoraria[5];
                idFaixa = rs.getString("terca1");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("terca2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("terca3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                ezt.setEspelhoFaixasHoraria(2, codFHDia);
                codFHDia = new EspelhoFaixaHoraria[5];
                idFaixa = rs.getString("quarta1");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("quarta2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("quarta3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                ezt.setEspelhoFaixasHoraria(3, codFHDia);
                codFHDia = new EspelhoFaixaHoraria[5];
                idFaixa = rs.getString("quinta1");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("quinta2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("quinta3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                ezt.setEspelhoFaixasHoraria(4, codFHDia);
                codFHDia = new EspelhoFaixaHoraria[5];
                idFaixa = rs.getString("sexta1");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("sexta2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("sexta3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                ezt.setEspelhoFaixasHoraria(5, codFHDia);
                codFHDia = new EspelhoFaixaHoraria[5];
                idFaixa = rs.getString("sabado1");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[0] = efh;
                }
                idFaixa = rs.getString("sabado2");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[1] = efh;
                }
                idFaixa = rs.getString("sabado3");
                if (!idFaixa.equals("000")) {
                    EspelhoFaixaHoraria efh = new EspelhoFaixaHoraria(idFaixa, "", "", codLocalAcesso, TipoAcaoComando.EXCLUIR);
                    codFHDia[2] = efh;
                }
                ezt.setEspelhoFaixasHoraria(6, codFHDia);
            }
        } catch (Exception e) {
            logger.error("erro no metodo getEspelhoZonaTempoZumbis", e);
        } finally {
            close(rs);
            closeConnection();
        }

        // Returns an empty list when nothing matches or an error occurs.
        return retEspelhos;
    }

    /**
     * Loads the mirror of one zone at one location, resolving each day slot's stored code to the
     * matching band's hours; returns null when the row is absent or an error occurs.
     */
    public EspelhoZonaTempo getEspelhoZonaTempo(Integer codLocalAcesso, Integer zonaTempoCodigo) {
        ResultSet rs = null;
        EspelhoZonaTempo ezt = null;
        try {
            Connection c = getConnection();
            Query q = new Query(c);
            q.append("select * from zonaTempoFirm ztf where ztf.idLocalAcesso = ? and ztf.codZonaTempoTa = ? ");
            q.addParameter(codLocalAcesso).addParameter(zonaTempoCodigo);
            rs = q.executeQuery();
            // Returning here still runs the finally block, so the result set and connection are
            // closed.
            if (!rs.next()) {
                return null;
            }
            // OUT_ACTION marks the loaded state as unchanged; comparaEspelhoZonaTempocomVB
            // relabels only the parts that differ.
            ezt = new EspelhoZonaTempo(TipoAcaoComando.OUT_ACTION);
            ezt.setId(rs.getString("idZona"));
            ezt.setIdLocalAcesso(rs.getInt("idLocalAcesso"));
            ezt.setIdZonaTempo(rs.getInt("codZonaTempoTa"));

            // The band map is read on the same connection before it is closed in finally.
            Map<Integer, EspelhoFaixaHoraria> faixas = getEspelhoFaixaHoraria(c, codLocalAcesso);
            //codigos de faixas dos domingos
            EspelhoFaixaHoraria[] codFHDia = new EspelhoFaixaHoraria[5];
            // getInt turns the slot code into the integer map key, e.g. a stored "005" becomes 5;
            // a code with no band in the map leaves the slot null.
            EspelhoFaixaHoraria efh = faixas.get(rs.getInt("domingo1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("domingo2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("domingo3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            // Slots 3 and 4 are always null in the loaded mirror, while
            // extraiFaixaHorariaOfZonaTempo can fill all five, so a fourth or fifth band in the
            // source shows up as new during comparison.
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(0, codFHDia);
            //codigos de faixas das segundas
            codFHDia = new EspelhoFaixaHoraria[5];
            efh = faixas.get(rs.getInt("segunda1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("segunda2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("segunda3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(1, codFHDia);
            //codigos de faixas das tercas
            codFHDia = new EspelhoFaixaHoraria[5];
            efh = faixas.get(rs.getInt("terca1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("terca2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("terca3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(2, codFHDia);
            //codigos de faixas das quartas
            codFHDia = new EspelhoFaixaHoraria[5];
            efh = faixas.get(rs.getInt("quarta1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("quarta2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("quarta3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(3, codFHDia);
            //codigos de faixas das quintas
            codFHDia = new EspelhoFaixaHoraria[5];
            efh = faixas.get(rs.getInt("quinta1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("quinta2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("quinta3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(4, codFHDia);
            //codigos de faixas das sextas
            codFHDia = new EspelhoFaixaHoraria[5];
            efh = faixas.get(rs.getInt("sexta1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("sexta2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("sexta3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(5, codFHDia);
            //codigos de faixas dos Sabados
            codFHDia = new EspelhoFaixaHoraria[5];
            efh = faixas.get(rs.getInt("sabado1"));
            if (efh != null)
                codFHDia[0] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[0] = null;
            efh = faixas.get(rs.getInt("sabado2"));
            if (efh != null)
                codFHDia[1] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[1] = null;
            efh = faixas.get(rs.getInt("sabado3"));
            if (efh != null)
                codFHDia[2] = new EspelhoFaixaHoraria(Utils.lpad(String.valueOf(efh.getCodigo()), 3), efh.getHoraInicio(), efh.getHoraFim(), efh.getIdLocalAcesso(), TipoAcaoComando.OUT_ACTION);
            else
                codFHDia[2] = null;
            codFHDia[3] = null;
            codFHDia[4] = null;
            ezt.setEspelhoFaixasHoraria(6, codFHDia);
            // All seven day arrays are set at this point, with indexes matching daysOfWeek.
            return ezt;
        } catch (Exception e) {
            logger.error("Erro no metodo getEspelhoZonaTempo  para o codLocalAcesso: " + codLocalAcesso + " zonaTempoCodigo: " + zonaTempoCodigo, e);
        } finally {
            close(rs);
            closeConnection();
        }

        // Reached only after an exception has been logged.
        return null;
    }

    //separa as faixas de cada dia da zona de tempo em blocos de 8 digitos (inicio HHmm + fim HHmm)
    private Map<Integer, EspelhoFaixaHoraria[]> extraiFaixaHorariaOfZonaTempo(ZonaTempo zt, Integer codLocalAcesso) {
        // Returns days 0 to 6, each as a five-slot array of bands with a null code and OUT_ACTION,
        // so insert(efh) can assign codes later.
        Map<Integer, EspelhoFaixaHoraria[]> mapDias = new HashMap<Integer, EspelhoFaixaHoraria[]>();
        try {
            for (int i = 0; i < 7; i++) {
                EspelhoFaixaHoraria[] codFHDia = new EspelhoFaixaHoraria[5];
                // Colons are removed before slicing, so "08:0012:00" becomes "08001200"; the value
                // must then be a multiple of 8 characters long.
                String faixa = zt.getFaixa(i).replace(":", "").trim();
                for (int j = 0; j < 5; j++) {
                    // Example: "0800120013001800" fills slot 0 with 0800-1200 and slot 1 with
                    // 1300-1800, and slots 2 to 4 stay null; a 12-character value fills no slot at
                    // all.
                    if ((faixa != null) && (faixa.length() > 7) && (faixa.length() % 8 == 0)) {
                        String subFaixa = faixa.substring(0, 8);
                        codFHDia[j] = new EspelhoFaixaHoraria(null, subFaixa.substring(0, 4), subFaixa.substring(4, 8), codLocalAcesso, TipoAcaoComando.OUT_ACTION);
                        // Once the last block is taken, faixa becomes null so the remaining loop
                        // passes do nothing.
                        if (faixa.length() > 8) {
                            faixa = faixa.substring(8, faixa.length());
                        } else {
                            faixa = null;
                        }
                    }
                }
                // The day's array is stored even when empty, so every index from 0 to 6 has an
                // entry.
                mapDias.put(i, codFHDia);
            }
        } catch (Exception e) {
            logger.error("erro no metodo extraFaixaHorariaOfZonaTempo", e);
        }
        return mapDias;
    }


    /**
     * Gives the band a new code from getNextCodigo before inserting it; the code stays on the
     * object so the zone insert or update can write it into a day column.
     */
    private synchronized void insert(EspelhoFaixaHoraria efh) throws SQLException {
        try {
            // The code is assigned before the insert is tried, so the object keeps it even when
            // the insert fails, and that failure is only logged.
            efh.setCodigo(getNextCodigo("codigo", "faixaHoraria"));
            Query q = new Query(getConnection());
            q.append(sqlInsertFaixa);
            q.addParameter(efh.getCodigo());
            q.addParameter(efh.getIdLocalAcesso());
            q.addParameter(efh.getHoraInicio());
            q.addParameter(efh.getHoraFim());
            q.executeQueryUpdate();
        } catch (Exception e) {
            logger.error("erro no metodo insert(EspelhoFaixaHoraria efh) :" + efh.getCodigo()
                    + ", " + efh.getIdLocalAcesso() + ", " + efh.getHoraInicio() + ", " + efh.getHoraFim(), e);
        } finally {
            closeConnection();
        }
    }

    /**
     * Rewrites the start and end of one band matched by code and location; the code must already
     * be set, as it is for bands loaded by getEspelhoZonaTempo.
     */
    private synchronized void update(EspelhoFaixaHoraria efh) throws SQLException {
        try {
            Query q = new Query(getConnection());
            q.append(sqlUpdateFaixa);
            q.addParameter(efh.getHoraInicio());
            q.addParameter(efh.getHoraFim());
            q.addParameter(efh.getCodigo());
            q.addParameter(efh.getIdLocalAcesso());
            q.executeQueryUpdate();
        } finally {
            closeConnection();
        }
    }

    /**
     * Compares the bands parsed from a ZonaTempo with a loaded mirror, slot by slot, and marks the
     * mirror's bands and the zone with the actions that populaEspelho should apply; returns
     * whether anything changed.
     */
    public boolean comparaEspelhoZonaTempocomVB(ZonaTempo zt, EspelhoZonaTempo ezt, Integer codigoLocalAcesso) {
        boolean alteracao = false;
        try {
            // Slots are compared by position only, so a band that moves from slot 0 to slot 1
            // shows up as changes to both slots.
            Map<Integer, EspelhoFaixaHoraria[]> faixasDiasVB = extraiFaixaHorariaOfZonaTempo(zt, codigoLocalAcesso);
            for (int d = 0; d < faixasDiasVB.size(); d++) {
                EspelhoFaixaHoraria[] faixasHorariasVB = faixasDiasVB.get(d);
                EspelhoFaixaHoraria[] faixasHorariasEspelho = ezt.getEspelhoFaixasHoraria(d);
                // A day is compared only when both arrays have the same length; both are five long
                // when the mirror comes from getEspelhoZonaTempo.
                if (faixasHorariasVB.length == faixasHorariasEspelho.length) {
                    for (int h = 0; h < faixasHorariasVB.length; h++) {
                        EspelhoFaixaHoraria vbfh = faixasHorariasVB[h];
                        EspelhoFaixaHoraria espfh = faixasHorariasEspelho[h];
                        // A band gone from the source is marked for exclusion, so the zone update
                        // writes "000" into its column and deletes its row.
                        if (vbfh == null && espfh != null) {
                            espfh.setAcaoToLista(TipoAcaoComando.EXCLUIR);
                            logger.info("Atualizacao de Faixa: acao: excluir: ini: " + espfh.getHoraInicio() + " fim: " + espfh.getHoraFim());
                            alteracao = true;
                        } else if (vbfh != null && espfh == null) {
                            faixasHorariasEspelho[h] = espfh = new EspelhoFaixaHoraria(null, vbfh.getHoraInicio(), vbfh.getHoraFim(), codigoLocalAcesso, TipoAcaoComando.ENVIAR_NOVO);
                            logger.info("Atualizacao de Faixa: acao: novo: cod: " + espfh.getCodigo() + "   localacesso: " + codigoLocalAcesso +
                                    "  ini: " + vbfh.getHoraInicio() + " fim: " + vbfh.getHoraFim());
                            alteracao = true;
                        } else if (vbfh != null && espfh != null && (!vbfh.getHoraInicio().equals(espfh.getHoraInicio()) || !vbfh.getHoraFim().equals(espfh.getHoraFim()))) {
                            logger.info("Atualizacao de Faixa: acao: atualizar: ini: " + vbfh.getHoraInicio() + " fim: " + vbfh.getHoraFim());
                            espfh.setHoraInicio(vbfh.getHoraInicio());
                            espfh.setHoraFim(vbfh.getHoraFim());
                            espfh.setAcaoToLista(TipoAcaoComando.ENVIAR_ATUALIZAR);
                            alteracao = true;
                        }
                    }
                }
            }
            // Marking the zone ENVIAR_ATUALIZAR sends it through populaEspelho's update branch,
            // which applies the band actions set above.
            if (alteracao) {
                ezt.setAcaoToLista(TipoAcaoComando.ENVIAR_ATUALIZAR);
            }
        } catch (Exception e) {
            logger.error("erro no metodo isEspelhoZonaTempoinVB", e);
        }
        return alteracao;

    }

    /**
     * Reports whether any card row exists for this card code at this location.
     */
    public boolean existUsuario(String codCartao, int codigoLocalAcesso) throws SQLException {
        ResultSet rs = null;
        try {
            Query q = new Query(getConnection());
            q.append("Select * from ").append("listausuarios").append(" where codigoLocalAcesso = ?").
                    append(" and codCartao = ?");
            q.addParameter(codigoLocalAcesso);
            q.addParameter(codCartao);
            rs = q.executeQuery();
            // next() is true when at least one row matched.
            return rs.next();
        } finally {
            close(rs);
            closeConnection();
        }
    }
}
