/*
 * Checks the online/offline watch with a 2 s offline timeout and a 1 s check interval. The server
 * must announce ONLINE on the monitoring port while the board sends HBF, and OFFLINE once it
 * stops. After OFFLINE the board must be gone from the online map.
 */
package br.com.belnolia.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.belnolia.BancoTeste;
import br.com.belnolia.PlacaTeste;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;

import org.junit.BeforeClass;
import org.junit.Test;

public class VerificaStatusPlacasTest {

	private static PlacaTeste monitor;

	@BeforeClass
	public static void inicia() throws Exception {
		BancoTeste.carrega(
				"insert into ParametersServer values ('porta.monitoramento', '17066'), ('monitoramento.timeout.local.fica.offline', '2'),"
						+ " ('monitoramento.timeout.verifica.online', '1'), ('ficou.off.enviar.ping', '0')",
				"insert into localAcesso (codigo, descricao, ipRex, RexID) values (1, 'Porta', '127.0.0.2', 'DOOR')");
		MainThread.main(new String[0]);
		monitor = new PlacaTeste("127.0.0.1", 17066, false);
	}

	@Test
	public void placaOnlineEnquantoBateEOfflineQuandoPara() throws Exception {
		try (PlacaTeste placa = new PlacaTeste("127.0.0.2")) {
			placa.registra();
			String online = null;
			// a verificação começa 30 s depois da partida do servidor
			for (int i = 0; i < 45 && online == null; i++) {
				placa.envia("HBF0000000000");
				// Each round sends one heartbeat and waits up to 1 s, so 45 rounds cover the delay
				// with margin.
				online = monitor.espera("ONLINE;127.0.0.2", 1000);
			}
			assertEquals("ONLINE;127.0.0.2", online);
			// No heartbeat follows the loop, so after the 2 s timeout OFFLINE must arrive.
			assertEquals("OFFLINE;127.0.0.2", monitor.espera("OFFLINE;127.0.0.2"));
			assertFalse(LocalAcessoOnLine.getInstance().containsKey("127.0.0.2"));
		}
	}
}
