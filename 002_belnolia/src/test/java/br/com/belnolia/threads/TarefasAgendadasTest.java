/*
 * Tests the daily and weekly scheduled jobs by seeding their configured times as the current
 * minute, then starting the server. The card purge is also run directly through
 * ThreadBaixaCartoesSemAcessos. The ordered sync runs on its own daemon thread against a board at
 * 127.0.0.2.
 */
package br.com.belnolia.threads;

import static br.com.belnolia.BancoTeste.consulta;
import static br.com.belnolia.BancoTeste.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.belnolia.BancoTeste;
import br.com.belnolia.PlacaTeste;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;

import java.sql.Connection;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O que os agendamentos diário e semanal rodam, com os horários configurados para agora.
 */
public class TarefasAgendadasTest {

	private static Connection db;

	@BeforeClass
	public static void inicia() throws Exception {
		Calendar agora = Calendar.getInstance();
		// Past second 40 it sleeps into the next minute, so the seeded minute still leaves about
		// 20 s; at second 45 it sleeps 16 s and lands on second 1.
		if (agora.get(Calendar.SECOND) > 40) {
			Thread.sleep((61 - agora.get(Calendar.SECOND)) * 1000L);
			agora = Calendar.getInstance();
		}
		int hora = agora.get(Calendar.HOUR_OF_DAY);
		int minuto = agora.get(Calendar.MINUTE);
		db = BancoTeste.carrega(
				"insert into ParametersServer values ('apaga.acessos.usuarios.hora', '" + String.format("%02d:%02d", hora, minuto) + "'),"
						+ " ('envia.configOffline.ordenada.diahoramin', '" + agora.get(Calendar.DAY_OF_WEEK) + ":" + hora + ":" + minuto + "')",
				"insert into localAcesso (codigo, descricao, ipRex, RexID, enviaConfigOffLine) values (1, 'Porta', '127.0.0.2', 'DOOR', 'S')",
				"insert into zonaTempo (codigo, descricao, segunda) values (1, 'Segunda', '08:0018:00')",
				"insert into usuario (codigo, nome, codCartao, codZonaTempo, dataUltimoAcesso) values"
						+ " (1, 'Ana', '00101', 1, getdate()), (2, 'Beto', '00102', null, dateadd(month, -4, getdate()))",
				"insert into cartao (codCartao, habilitado, codUsuario) values ('00101', 'S', 1), ('00102', 'S', 2)",
				"insert into tblLocalUsuario values (1, 1)", "insert into listaUsuarios values (1, 1, '00101', '001')");
		MainThread.main(new String[0]);
	}

	@Test
	public void baixaDiariaDeCartoesSemAcessoHaTresMeses() throws Exception {
		assertTrue(Properties.baixaCartoesSemAcesso());
		new ThreadBaixaCartoesSemAcessos().run();
		// The purge disables card 00102 and clears the link from both cartao and usuario, while
		// Ana keeps 00101.
		assertEquals("N", consulta(db, "select habilitado from cartao where codCartao = '00102'"));
		assertNull(consulta(db, "select codUsuario from cartao where codCartao = '00102'"));
		assertNull(consulta(db, "select codCartao from usuario where codigo = 2"));
		assertEquals("00101", consulta(db, "select codCartao from usuario where codigo = 1"));
	}

	@Test
	public void sincronizacaoOrdenadaReenviaZonasERegistraDeNovo() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			// A daemon thread, so a sync run that never ends cannot keep the JVM alive.
			Thread ordenada = new Thread(new ThreadSincronizacaoOrdenada());
			ordenada.setDaemon(true);
			ordenada.start();
			// The board must get LAF and LAZ for 001, and local 1's card list must then be
			// emptied.
			assertNotNull(placa.espera("LAF001"));
			assertNotNull(placa.espera("LAZ001"));
			assertNull(espera(db, "select codCartao from listaUsuarios where codigoLocalAcesso = 1", null));
			// Polls up to 50 times every 100 ms, 5 s in all, for the board to leave the online
			// map; it must then register again as Porta.
			for (int i = 0; i < 50 && LocalAcessoOnLine.getInstance().containsKey("127.0.0.2"); i++) {
				Thread.sleep(100);
			}
			assertTrue(!LocalAcessoOnLine.getInstance().containsKey("127.0.0.2"));
			assertEquals("Porta", placa.registra().getDescricao());
		}
	}
}
