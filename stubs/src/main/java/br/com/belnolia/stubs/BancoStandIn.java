// Stand-in do servidor SQL Server: H2 em memória servido por TCP (ver o comentário da classe).
package br.com.belnolia.stubs;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.h2.tools.Server;

/**
 * Stand-in do servidor SQL Server: um banco H2 em memória, em MODE=MSSQLServer, servido por TCP em
 * localhost. Argumentos: a porta TCP e os scripts SQL a carregar, em ordem (db/schema.sql, as
 * ocorrências, os dados de exemplo). Roda até ser parado.
 */
public class BancoStandIn {

    /**
     * Data lives only in memory: unlike SQL Server, everything is lost when this process stops.
     */
    public static final String BANCO = "mem:belnolia;MODE=MSSQLServer";

    /**
     * Abre o banco H2 da URL e carrega nele os scripts, em ordem.
     */
    public static Connection abre(String url, String... scripts) throws SQLException {
        Connection conn = new org.h2.Driver().connect(url, new Properties());
        try (Statement st = conn.createStatement()) {
            for (String script : scripts) {
                st.execute("RUNSCRIPT FROM '" + script.replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
        return conn;
    }

    public static void main(String[] args) throws SQLException, InterruptedException {
        abre("jdbc:h2:" + BANCO + ";DB_CLOSE_DELAY=-1", Arrays.copyOfRange(args, 1, args.length));
        Server.createTcpServer("-tcpPort", args[0]).start();
        System.out.println("Banco stand-in pronto: jdbc:h2:tcp://localhost:" + args[0] + "/" + BANCO);
        Thread.currentThread().join();
    }
}
