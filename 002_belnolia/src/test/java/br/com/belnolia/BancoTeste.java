package br.com.belnolia;

import br.com.belnolia.stubs.BancoStandIn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * O banco dos testes: H2 em memória com db/schema.sql, as ocorrências e as linhas de cada classe.
 */
public final class BancoTeste {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database for the whole JVM, so every connection to
	 * this URL sees the same rows; MODE=MSSQLServer accepts the SQL Server style of the schema.
	 */
	public static final String URL = "jdbc:h2:mem:teste;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

	private BancoTeste() {
	}

	public static Connection carrega(String... linhas) throws SQLException {
		// The script paths are relative to the working directory, the module folder when tests
		// run.
		Connection c = BancoStandIn.abre(URL, "../db/schema.sql", "../db/ocorrencia.sql");
		executa(c, linhas);
		return c;
	}

	public static void executa(Connection c, String... linhas) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String sql : linhas) {
				st.execute(sql);
			}
		}
	}

	/** A primeira coluna da primeira linha, ou null. */
	public static String consulta(Connection c, String sql) throws SQLException {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Repete a consulta por até 10 s, até ela dar o valor esperado; retorna o último valor lido. */
	public static String espera(Connection c, String sql, String esperado) throws Exception {
		String valor = null;
		for (int i = 0; i < 100; i++) {
			valor = consulta(c, sql);
			// A null expected value is met when the query returns no row or a null.
			if (esperado == null ? valor == null : esperado.equals(valor)) {
				break;
			}
			Thread.sleep(100);
		}
		return valor;
	}
}
