/*
 * Counts how many condominos (type "C") and visitantes (type "V") are taken to be inside and
 * pushes both counts and their sum to MainWindow. One run issues the same parameterised query
 * twice on one pooled connection, which is handed back in finally. A user counts when active
 * (status 1) and their last access is more recent than a configurable number of hours back.
 */
package br.com.belnolia.threads;

import br.com.belnolia.dao.PoolConnection;
import br.com.belnolia.dao.Query;
import br.com.belnolia.gui.MainWindow;
import br.com.belnolia.utils.Utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;

public class ThreadContaPessoas implements Runnable {

    private MainWindow mainWindow;
    private static StringBuilder sqlPessoasDentro = new StringBuilder();
    /**
     * Both offsets are negative hour counts added to the current time by dateadd, so the default
     * -12 keeps visitors whose last access lies within the past 12 hours. They are read once, when
     * the class loads.
     */
    private static int horasSemAcessoDesconsideraVisitante = Utils.getPropertiesInt("monitoramento.horas.sem.acesso.desconsidera.visitantes", -12);
    private static int horasSemAcessoDesconsideraCondominos = Utils.getPropertiesInt("monitoramento.horas.sem.acesso.desconsidera.condominos", -48);

    static {
        sqlPessoasDentro.append("select count(*) ");
        sqlPessoasDentro.append("\nfrom usuario u ");
        sqlPessoasDentro.append("\nwhere u.status = 1 ");
        sqlPessoasDentro.append("\nand u.tipo = ? ");
        sqlPessoasDentro.append("\nand u.dataUltimoAcesso > dateadd(hour, ?, getdate()) ");
    }

    public ThreadContaPessoas(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void run() {
        Connection conn = null;
        System.out.println("Executando");
        try {
            conn = PoolConnection.getInstance().getConnection();
            Query q = new Query(conn);
            q.append(sqlPessoasDentro.toString());
            q.addParameter("C");
            q.addParameter(horasSemAcessoDesconsideraCondominos);
            ResultSet rs = q.executeQuery();
            // count(*) always yields exactly one row, so a single next() positions on the result.
            rs.next();
            Integer condominos = rs.getInt(1);
            rs.close();
            // The same Query is run again; its parameters are cleared so the visitor type and
            // offset are the only values added for the second run.
            q.getParameters().clear();
            q.addParameter("V");
            q.addParameter(horasSemAcessoDesconsideraVisitante);
            rs = q.executeQuery();
            rs.next();
            Integer visitantes = rs.getInt(1);
            rs.close();

            mainWindow.setVisitantes(visitantes);
            mainWindow.setCondominos(condominos);
            mainWindow.setTotal(visitantes + condominos);
            System.out.println("Setando totais pessoas " + Utils.getStringFromCalendar(Calendar.getInstance()));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            PoolConnection.getInstance().closeConnection(conn);
        }
    }

}
