/*
 * Integration tests that start the whole access server in this JVM with MainThread.main against a
 * preloaded database. They drive it through PlacaTeste boards on loopback IPs and read its
 * monitoring feed on port 17066. Each test registers a board by IP, sends it frames such as INP,
 * HBO or HBF, and asserts the exact frames the server answers with and the rows it writes. The
 * server, the database connection and the monitor are created once in inicia and shared by all
 * tests. Several tests reuse the same board IP, each opening it in try-with-resources.
 */
package br.com.belnolia.threads;

import static br.com.belnolia.BancoTeste.consulta;
import static br.com.belnolia.BancoTeste.espera;
import static br.com.belnolia.BancoTeste.executa;
import static br.com.belnolia.PlacaTeste.inp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.belnolia.BancoTeste;
import br.com.belnolia.PlacaTeste;
import br.com.belnolia.mdc4ip.EnviaDataHora;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.TipoLocalAcesso;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;

import java.net.BindException;
import java.net.DatagramSocket;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O servidor iniciado como MainThread o inicia; as placas são sockets em 127.0.0.x:66 e o
 * monitoramento um socket na porta.monitoramento.
 */
public class ServidorAcessoTest {

	/**
	 * Connection to the database loaded in inicia; tests read tblAcesso, listaUsuarios and
	 * localAcesso through it and change usuario with executa.
	 */
	private static Connection db;
	private static PlacaTeste monitor;

	@BeforeClass
	public static void inicia() throws Exception {
		// The parameters give local types: 1, 6, 7, 8 and 9 are PORTA, 2 is CATRACA, 3 is CANCELA,
		// and 4 and 10 are COFREPORTA. door.cofre.para.local.4 ties safe 4 to door 1. Each local
		// has its own loopback IP, and no row uses 127.0.0.10. tblLocalUsuario pairs a user with a
		// local: for example (5, 6) gives Eva local 6, and (4, 3) gives Daniel, owner of tag
		// 00201, the barrier.
		db = BancoTeste.carrega(
				"insert into ParametersServer values ('cliente', 'TESTE'), ('porta.monitoramento', '17066'),"
						+ " ('localacesso.PORTA', '1:6:7:8:9'), ('localacesso.CATRACA', '2'), ('localacesso.CANCELA', '3'),"
						+ " ('localacesso.COFREPORTA', '4:10'), ('door.cofre.para.local.4', '1'), ('sincronizacao.tempo.exclusao', '2'),"
						+ " ('monitoramento.timeout.local.fica.offline', '600')",
				"insert into localAcesso (codigo, descricao, ipRex, RexID, configuraLocalAcesso, enviaConfigOffLine, giro, tipoGiro) values"
						+ " (1, 'Porta', '127.0.0.2', 'DOOR', 0, 'N', 0, 0), (2, 'Catraca', '127.0.0.3', 'TURNSTYLE', 0, 'N', 1, 1),"
						+ " (3, 'Cancela', '127.0.0.4', 'GENERIC', 0, 'N', 0, 0), (4, 'Cofre', '127.0.0.5', 'DOOR', 0, 'N', 0, 0),"
						+ " (6, 'Porta off-line', '127.0.0.6', 'DOOR', 0, 'S', 0, 0), (7, 'Porta a configurar', '127.0.0.7', 'DOOR', 100, 'S', 0, 0),"
						+ " (8, 'Porta muda', '127.0.0.8', 'DOOR', 0, 'N', 0, 0), (9, 'Portaria', '127.0.0.9', 'DOOR', 0, 'N', 0, 0),"
						+ " (10, 'Cofre sem porta', '127.0.0.11', 'DOOR', 0, 'N', 0, 0)",
				"insert into zonaTempo (codigo, descricao, domingo, segunda, terca, quarta, quinta, sexta, sabado) values"
						+ " (1, 'Integral', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59')",
				"insert into usuario (codigo, nome, tipo, codCartao, codZonaTempo) values (1, 'Ana', 'C', '00101', 1),"
						+ " (4, 'Daniel', 'C', '00104', null), (5, 'Eva', 'C', '00105', null), (6, 'Fabio', 'C', '00106', 1), (7, 'Gil', 'C', '00107', null)",
				"insert into cartao (codCartao, habilitado, codUsuario) values ('00101', 'S', 1), ('00104', 'S', 4), ('00105', 'S', 5), ('00106', 'S', 6), ('00107', 'S', 7)",
				"insert into tblLocalUsuario values (1, 1), (7, 2), (1, 4), (4, 3), (5, 6), (6, 7)",
				"insert into tag values ('00201', 'S')", "insert into tagUsuario values ('00201', 4)");
		// The server starts only after the seed, so it already sees values such as the monitoring
		// port.
		MainThread.main(new String[0]);
		monitor = new PlacaTeste("127.0.0.1", 17066, false);
	}

	@Test
	public void inicioAbreUdp37ThreadsESchedules() throws Exception {
		// Properties returns the seeded port, not some other value.
		assertEquals(17066, Properties.getPortaMonitoramento());
		// Binding UDP 37 must fail with BindException because the server already holds it; a
		// successful bind reaches fail.
		try (DatagramSocket s = new DatagramSocket(37)) {
			fail("a porta 37 devia estar com o servidor");
		} catch (BindException e) {
		}
		// Names come from every live thread, so threads from other tests do not break the
		// containsAll check.
		Set<String> nomes = Thread.getAllStackTraces().keySet().stream().map(Thread::getName).collect(Collectors.toSet());
		assertTrue(nomes.toString(), nomes.containsAll(Arrays.asList("MainThreadListning", "plugOnPlay", "insertMLP",
				"ThreadMensagens - 0", "Envia Monitoramento", "VerificaOffLine")));
		// At least four periodic tasks must be queued on the shared scheduler.
		assertTrue(((ScheduledThreadPoolExecutor) ScheduleThreads.getInstance().getScheduler()).getQueue().size() >= 4);
	}

	@Test
	public void plugAndPlayRegistraPlacaPeloIpRex() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.9"); PlacaTeste estranha = new PlacaTeste("127.0.0.10")) {
			LocalAcesso la = placa.registra();
			assertEquals("Portaria", la.getDescricao());
			assertEquals(TipoLocalAcesso.PORTA, la.getTipo());
			// An HBF from the unknown IP gets a second to be handled and must not put that IP in
			// the online map.
			estranha.envia("HBF0000000000");
			Thread.sleep(1000);
			assertFalse(LocalAcessoOnLine.getInstance().containsKey("127.0.0.10"));
		}
	}

	@Test
	public void configuraPlacaAoRegistrar() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.7")) {
			placa.registra();
			// Local 7 is seeded with configuraLocalAcesso 100, so registering it sends the full
			// configuration; every one of these commands must arrive, and the flag is then reset
			// to 0.
			for (String cmd : new String[] { "LZA", "LZM", "BCP", "SCP", "LAM", "LCP", "LAL", "MZT", "LZF", "LZZ", "LZU", "LAF", "LAZ" }) {
				assertNotNull(cmd, placa.espera(cmd));
			}
			assertEquals("0", consulta(db, "select configuraLocalAcesso from localAcesso where codigo = 7"));
		}
	}

	@Test
	public void portaRespondeRecComADecisao() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			// PlacaStandIn reads a REC as the card at offsets 3 to 17, a code at 17 to 20 and a
			// direction at 20. Ana's card 00101 at local 1 gets code 001 and direction E, while
			// unknown card 99999 gets code 080.
			placa.envia(inp("01", "00101"));
			assertEquals("REC00000000000101001E", placa.espera("REC"));
			placa.envia(inp("01", "99999"));
			assertEquals("REC00000000099999080E", placa.espera("REC"));
		}
	}

	@Test
	public void portaSaidaDeCartaoForaDaListaLiberaRele2() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			// An unknown card on reader 02 still gets code 001 with direction S. An ACI follows
			// whose relay 2 time, at offsets 18 to 20 in the layout PlacaStandIn reads, is 010,
			// with the other relays at 000.
			placa.envia(inp("02", "55555"));
			assertEquals("REC00000000055555001S", placa.espera("REC"));
			assertEquals("ACI000000000010000010000000", placa.espera("ACI"));
		}
	}

	@Test
	public void catracaRespondeRecComSentidoMensagemEIntervalo() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.3")) {
			placa.registra();
			// Gil, user 7, is linked to local 2, the turnstile seeded with giro 1. Its REC adds
			// the text 001 ACESSO LIBERADO and 00000005000 after the door-style fields.
			placa.envia(inp("01", "00107"));
			assertEquals("REC00000000000107001E001 ACESSO LIBERADO00000005000", placa.espera("REC"));
		}
	}

	@Test
	public void cancelaLiberaTagHabilitada() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.4")) {
			placa.registra();
			monitor.limpa();
			// Tag 00201 has no cartao row but is enabled and linked to Daniel, so the monitor line
			// names codUser=4 and the barrier.
			placa.envia(inp("01", "00201"));
			assertEquals("REC00000000000201001E", placa.espera("REC"));
			assertTrue(monitor.espera("msg=001").contains("codUser=4;la=Cancela"));
		}
	}

	@Test
	public void cofreLiberaSaidaEAbreAPortaLigada() throws Exception {
		// Both boards are registered because a release on safe 4 also commands door 1 at
		// 127.0.0.2.
		try (PlacaTeste porta = new PlacaTeste("127.0.0.2"); PlacaTeste cofre = new PlacaTeste("127.0.0.5")) {
			porta.registra();
			cofre.registra();
			cofre.envia(inp("01", "00101"));
			// Ana's card at the safe gets exit direction S, and door 1 gets an ACI with relay 1,
			// offsets 15 to 17, at 080.
			assertEquals("REC00000000000101001S", cofre.espera("REC"));
			assertEquals("ACI000000000010080000000000", porta.espera("ACI"));
		}
	}

	@Test
	public void cofreSemPortaLigadaAindaLiberaSaidaDeCartaoForaDaLista() throws Exception {
		// Local 10 is a COFREPORTA with no door.cofre.para.local entry, so the ACI goes to the
		// safe itself, with relay 1 at 010, even for unknown card 55555.
		try (PlacaTeste cofre = new PlacaTeste("127.0.0.11")) {
			cofre.registra();
			cofre.envia(inp("01", "55555"));
			assertEquals("REC00000000055555001S", cofre.espera("REC"));
			assertEquals("ACI000000000010010000000000", cofre.espera("ACI"));
		}
	}

	@Test
	public void hboLeMemoriaEGravaAcesso() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			monitor.limpa();
			// The record has the layout PlacaStandIn.leMemoria builds: MLP00, address 00001,
			// reader 01, the 14-digit card, ddMMyyHHmmss and occurrence 001. The HBO below
			// announces one unread access at address 00001, and the server asks for it with
			// MLP00001.
			placa.respostaMLP = "MLP000000101" + "00000000000101" + new SimpleDateFormat("ddMMyyHHmmss").format(new Date()) + "001";
			placa.envia("HBO0000100001");
			assertEquals("MLP00001", placa.espera("MLP"));
			// The row is written asynchronously, so espera waits for Permissao S.
			assertEquals("S", espera(db, "select Permissao from tblAcesso where codCartao = '00101' and LocalAcesso = 1 and codOcorrencia = 1", "S"));
			assertTrue(monitor.espera("msg=001").contains("codUser=1;la=Porta;IP=127.0.0.2;CODCARTAO=00101"));
		}
	}

	@Test
	public void leituraNaLeitoraDoCofreDaCatracaGravaSaidaLiberada() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.3")) {
			placa.registra();
			// Address 00003 with reader 02 on the turnstile: card 00188 has no user, yet it is
			// recorded with Sentido S and Permissao S.
			placa.respostaMLP = "MLP000000302" + "00000000000188" + new SimpleDateFormat("ddMMyyHHmmss").format(new Date()) + "001";
			placa.envia("HBO0000100003");
			assertEquals("MLP00003", placa.espera("MLP"));
			assertEquals("S", espera(db, "select Sentido from tblAcesso where codCartao = '00188'", "S"));
			assertEquals("S", consulta(db, "select Permissao from tblAcesso where codCartao = '00188'"));
		}
	}

	@Test
	public void ocorrenciaSemCadastroNaoGravaNemRepeteALeitura() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			// Occurrence 077 is read once at address 00002. It must not be requested again within
			// 1.5 s, and no row is written for card 00177.
			placa.respostaMLP = "MLP000000201" + "00000000000177" + new SimpleDateFormat("ddMMyyHHmmss").format(new Date()) + "077";
			placa.envia("HBO0000100002");
			assertEquals("MLP00002", placa.espera("MLP"));
			assertNull(placa.espera("MLP", 1500));
			assertNull(consulta(db, "select codigo from tblAcesso where codCartao = '00177'"));
		}
	}

	@Test
	public void heartbeatMandaDataEHora() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			// Drops frames left from registering, so the RSD checked below answers this HBF.
			placa.limpa();
			placa.envia("HBF0000000000");
			// Only the date is compared, so an hour change during the test does not matter.
			assertTrue(placa.espera("RSD").startsWith("RSD" + new SimpleDateFormat("ddMMyy").format(new Date())));
		}
	}

	@Test
	public void sincronizaCartoesComPlacaOffLine() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.6")) {
			placa.registra();
			// Local 6 has enviaConfigOffLine S, so registering sends an LAU for Eva's card 00105,
			// its only linked user, and the server records it in listaUsuarios.
			assertNotNull(placa.espera("LAU00110000" + "00000000000105"));
			String sql = "select codCartao from listaUsuarios where codigoLocalAcesso = 6";
			assertEquals("00105", espera(db, sql, "00105"));
			// After Eva is blocked, another LAU for the same card must reach the board and her
			// listaUsuarios row must disappear.
			executa(db, "update usuario set BloqueioUsuario = 'S' where codigo = 5");
			assertEquals("LAU00100000" + "00000000000105" + "00000000000000" + "001" + "000" + "000", placa.espera("LAU00100000"));
			assertNull(espera(db, sql, null));
		}
	}

	@Test
	public void dataEHoraDeRotina() throws Exception {
		// uma placa sem ACI pendente: o ACI nunca tem resposta tratada e ocupa o envio por 3 s
		try (PlacaTeste placa = new PlacaTeste("127.0.0.9")) {
			LocalAcesso la = placa.registra();
			placa.limpa();
			// sendByQueue must report success, and this time the RSD is compared down to the hour.
			assertTrue(new EnviaDataHora(la).sendByQueue());
			assertTrue(placa.espera("RSD").startsWith("RSD" + new SimpleDateFormat("ddMMyyHH").format(new Date())));
		}
	}

	@Test
	public void placaQueNaoRespondeFalhaOComando() throws Exception {
		// Board 8 is opened with a third argument of false, like the monitor. sendByQueue returns
		// false, yet the RSD still reaches the board, so the failure does not come from a lost
		// send.
		try (PlacaTeste placa = new PlacaTeste("127.0.0.8", 66, false)) {
			LocalAcesso la = placa.registra();
			assertFalse(new EnviaDataHora(la).sendByQueue());
			assertNotNull(placa.espera("RSD"));
		}
	}
}
