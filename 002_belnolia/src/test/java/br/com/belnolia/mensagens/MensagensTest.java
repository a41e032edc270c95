/*
 * Exercises frame parsing and command building for the access boards, along with the per-location
 * parameter lookups, reading only values seeded into ParametersServer. INP and MLP frames are
 * split at fixed offsets, and received datagrams are typed by their first three letters. FilaJob
 * drops a repeated frame from the same IP, and Properties falls back from a specific key to a
 * default.
 */
package br.com.belnolia.mensagens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.belnolia.BancoTeste;
import br.com.belnolia.dao.utils.PoolConnection;
import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mdc4ip.EnviaComandoLAU;
import br.com.belnolia.mdc4ip.EnviaDataHora;
import br.com.belnolia.mensagens.porta.TrataMensagemMLPPortaCofre;
import br.com.belnolia.mensagens.utils.TipoMensagem;
import br.com.belnolia.model.EspelhoCartao;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.TipoLocalAcesso;
import br.com.belnolia.threads.utils.FilaJob;
import br.com.belnolia.utils.Properties;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Os quadros das placas, os comandos montados para elas e os parâmetros por local.
 */
public class MensagensTest {

	private static LocalAcesso porta;

	@BeforeClass
	public static void inicia() throws Exception {
		BancoTeste.carrega("insert into ParametersServer values ('localacesso.CATRACA', '2:3'), ('localacesso.COFREPORTA', '4'),"
				+ " ('critica.porta.saida.127.0.0.9', 'true'), ('leitora.porta.saida.127.0.0.9', '01'), ('aci.tempo.rele.4', '3'),"
				+ " ('send.5lau.4', 'true'), ('door.cofre.para.local.4', '1'), ('door.cofre.para.local.5', 'x'),"
				+ " ('portas.door.com.cofre.doors', '4;x;9')");
		porta = new LocalAcesso(1, "Porta", "127.0.0.2");
	}

	@Test
	public void mensagemINPLeLeitoraCartaoDataEOcorrencia() {
		// Layout: INP, reader 02, a 14-digit card, ddMMyyHHmmss and a 3-digit occurrence; the
		// card's last eight digits split into facility 123 and user 45678.
		MensagemINP m = new MensagemINP("127.0.0.2", "INP02" + "00000012345678" + "251224093015" + "010");
		assertEquals("02", m.getTipoInput());
		assertEquals("00000012345678", m.getCodCartao());
		assertEquals("123", m.getFacilityCode());
		assertEquals("45678", m.getCodUsuario());
		assertEquals("010", m.getCodOcorrencia());
		assertEquals("25/12/2024 09:30:15", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(m.getDataHora().getTime()));
		assertTrue(m.isLeitoraSaida());
		assertFalse(new MensagemINP("127.0.0.9", m.getData()).isLeitoraSaida());
	}

	@Test
	public void mensagemMLPLeEnderecoLeitoraCartaoDataEOcorrencia() {
		// Adds a 5-digit memory address after MLP00; unlike INP, getCodCartao returns only the
		// last five card digits, and occurrence 001 maps to PERMITIDO_ONLINE.
		MensagemMLP m = new MensagemMLP("127.0.0.2", "MLP00" + "00007" + "02" + "00000012345678" + "251224093015" + "001");
		assertTrue(m.isValid());
		assertEquals("00007", m.getMemoriaLida());
		assertEquals("02", m.getTipoInput());
		assertEquals("123", m.getFacilityCode());
		assertEquals("45678", m.getCodCartao());
		assertEquals("25/12/2024 09:30:15", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(m.getDataHora().getTime()));
		assertEquals(TipoOcorrencia.PERMITIDO_ONLINE, m.getTipoOcorrencia());
		assertTrue(m.isPortaSaida());
		assertFalse(new MensagemMLP("127.0.0.2", "MLP0000001").isValid());
	}

	@Test
	public void mensagemRecebidaTipoPelasTresPrimeirasLetras() {
		// Padded with zero bytes to 256, yet getData still yields only the text between $ and #.
		byte[] buffer = Arrays.copyOf("$INP01#".getBytes(), 256);
		MensagemRecebida inp = new MensagemRecebida("127.0.0.2", buffer);
		assertEquals(TipoMensagem.INP, inp.getTipoMensagem());
		assertEquals("INP01", inp.getData());
		assertEquals(TipoMensagem.LAU, new MensagemRecebida("127.0.0.2", "$LAUOK#".getBytes()).getTipoMensagem());
		assertEquals(TipoMensagem.NDF, new MensagemRecebida("127.0.0.2", "$XYZ01#".getBytes()).getTipoMensagem());
		MensagemRecebida hbo = new MensagemRecebida("127.0.0.2", "$HBO0000100001#".getBytes());
		// compareTo orders the INP frame before the HBO one.
		assertTrue(inp.compareTo(hbo) < 0);
		assertTrue(hbo.compareTo(inp) > 0);
	}

	@Test
	public void filaJobRecusaOMesmoQuadroSoDoMesmoIp() {
		FilaJob<MensagemRecebida> fila = new FilaJob<MensagemRecebida>(new LinkedBlockingQueue<MensagemRecebida>());
		assertTrue(fila.addJob(new MensagemRecebida("127.0.0.2", "$HBF0000000000#".getBytes())));
		assertTrue(fila.addJob(new MensagemRecebida("127.0.0.5", "$HBF0000000000#".getBytes())));
		// The same HBF frame is accepted again from another IP but refused when repeated from the
		// same IP; the queue is never drained in between.
		assertFalse(fila.addJob(new MensagemRecebida("127.0.0.5", "$HBF0000000000#".getBytes())));
	}

	@Test
	public void mlpDeCofreSemLocalLigadoDesfazATransacao() throws Exception {
		// Local 5's cofre mapping is x, which reads as 0, so no linked local exists; trataMensagem
		// returns false and the pooled connection must be back in autocommit.
		TrataMensagemMLPPortaCofre cofre = new TrataMensagemMLPPortaCofre(new LocalAcesso(5, "Cofre", "127.0.0.5"));
		String mlp = "$MLP00" + "00007" + "01" + "00000000000101" + "251224093015" + "001#";
		assertFalse(cofre.trataMensagem(new MensagemRecebida("127.0.0.5", mlp.getBytes())));
		assertTrue(PoolConnection.getInstance().getConnection().getAutoCommit());
	}

	@Test
	public void comandoLAUComESemZonaDeTempo() {
		EnviaComandoLAU lau = new EnviaComandoLAU(porta);
		lau.addList(Arrays.asList(new EspelhoCartao("00101", 1, 1, "001", "002", TipoAcaoComando.ENVIAR_NOVO),
				new EspelhoCartao("00102", 2, 1, "2", null, TipoAcaoComando.ENVIAR_NOVO)));
		// Count 002, then per card a 5-character field, the card zero-padded to 14 digits, 14
		// zeros and three 3-digit fields, where 2 becomes 002 and null becomes 000.
		assertEquals("LAU002" + "10100" + "00000000000101" + "00000000000000" + "001" + "001" + "002"
				+ "10000" + "00000000000102" + "00000000000000" + "001" + "002" + "000", lau.toString());
	}

	@Test
	public void comandoRSDComDataHoraEDiaDaSemana() {
		String rsd = new EnviaDataHora(porta).toString();
		Calendar agora = Calendar.getInstance();
		// RSD plus ddMMyyHH is 11 characters and the frame is 17 in all; the last two are 0 and
		// Calendar's day of week, which runs from 1 for Sunday to 7.
		assertEquals(17, rsd.length());
		assertTrue(rsd, rsd.startsWith("RSD" + new SimpleDateFormat("ddMMyyHH").format(new Date())));
		assertEquals("0" + agora.get(Calendar.DAY_OF_WEEK), rsd.substring(15));
	}

	@Test
	public void parametrosPorLocalCaemNoGeralENoPadrao() {
		// Unconfigured keys fall back to defaults: exit check false, exit reader 02, relay time 8,
		// type PORTA, and cofre local 0 for x or a missing key. Local 3 is found in the 2:3 list,
		// and local 9 in 4;x;9.
		assertTrue(Properties.getCriticaPortaSaida("127.0.0.9"));
		assertFalse(Properties.getCriticaPortaSaida("127.0.0.2"));
		assertEquals("01", Properties.getLeitoraPortaSaida("127.0.0.9"));
		assertEquals("02", Properties.getLeitoraPortaSaida("127.0.0.2"));
		assertEquals("3", Properties.getTempoReleACIDOORLocal(4));
		assertEquals("8", Properties.getTempoReleACIDOORLocal(1));
		assertTrue(Properties.getSendBy5Lau(new LocalAcesso(4, "Cofre", "127.0.0.5")));
		assertFalse(Properties.getSendBy5Lau(porta));
		assertEquals(TipoLocalAcesso.CATRACA, Properties.getTipoLocalAcesso(3));
		assertEquals(TipoLocalAcesso.COFREPORTA, Properties.getTipoLocalAcesso(4));
		assertEquals(TipoLocalAcesso.PORTA, Properties.getTipoLocalAcesso(7));
		assertEquals(Integer.valueOf(1), Properties.doorCofreParaLocal(4));
		assertEquals(Integer.valueOf(0), Properties.doorCofreParaLocal(5));
		assertEquals(Integer.valueOf(0), Properties.doorCofreParaLocal(6));
		assertTrue(Properties.localTemCofreComDoor(9));
		assertFalse(Properties.localTemCofreComDoor(5));
		assertNull(Properties.getOcorrencia("077"));
	}
}
