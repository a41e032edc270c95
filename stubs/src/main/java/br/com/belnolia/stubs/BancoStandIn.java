package br.com.belnolia.stubs;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.h2.tools.Server;

/**
 * Stand-in do servidor SQL Server: um banco H2 em memória, em MODE=MSSQLServer, servido por TCP em
 * localhost. Argumentos: a porta TCP e os scripts SQL a carregar, em ordem (db/schema.sql, as
 * ocorrências, os dados de exemplo). Roda até ser parado.
 */
public class BancoStandIn {

    public static final String BANCO = "mem:belnolia;MODE=MSSQLServer";

    public static void main(String[] args) throws SQLException, InterruptedException {
        Connection conn = new org.h2.Driver().connect("jdbc:h2:" + BANCO + ";DB_CLOSE_DELAY=-1", new Properties());
        try (Statement st = conn.createStatement()) {
            for (int i = 1; i < args.length; i++) {
                st.execute("RUNSCRIPT FROM '" + args[i].replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
        Server.createTcpServer("-tcpPort", args[0]).start();
        System.out.println("Banco stand-in pronto: jdbc:h2:tcp://localhost:" + args[0] + "/" + BANCO);
        Thread.currentThread().join();
    }
}
