/*
 * Checks the door and turnstile access rules against seeded users and cards, where each case
 * returns a specific TipoOcorrencia, and checks that the generic and BOSQUE access DAOs record an
 * access and update the user. Setup loads the schema plus parameters, two access points, two time
 * zones, users, cards, user-location links and one tag. It then loads both access points through
 * LocalAcessoDao by IP, and every test reuses that shared data.
 */
package br.com.belnolia.facade;

import static br.com.belnolia.BancoTeste.consulta;
import static br.com.belnolia.PlacaTeste.inp;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_ACESSO_REPETIDO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_CARTAO_NAO_CADASTRADO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_CARTAO_NAO_HABILITADO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_DATA_VALIDADE;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_LOCAL_ACESSO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_USUARIO_BLOQUEADO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_USUARIO_NAO_CADASTRADO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_VISITANTE_NAO_AUTORIZADO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.NEGADO_ZONA_TEMPO;
import static br.com.belnolia.facade.enums.TipoOcorrencia.PERMITIDO_ONLINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import br.com.belnolia.BancoTeste;
import br.com.belnolia.dao.AcessoDao;
import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.dao.bosque.AcessoDaoBosque;
import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.LocalAcesso;

import java.sql.Connection;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As recusas da porta e da catraca, e a gravação do acesso pelo DAO genérico e pelo do cliente BOSQUE.
 */
public class CriticaAcessoTest {

	/**
	 * Kept open for the consulta checks on tblAcesso and usuario.
	 */
	private static Connection db;
	private static LocalAcesso porta;
	private static LocalAcesso catraca;

	@BeforeClass
	public static void inicia() throws Exception {
		// duas faixas que começam duas e três horas depois de agora: nenhuma vale agora
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// For h = 22 the string is 00:0000:3001:0001:30, which gives two bands that wrap past
		// midnight and still exclude the current hour.
		String fora = String.format("%02d:00%02d:30%02d:00%02d:30", (h + 2) % 24, (h + 2) % 24, (h + 3) % 24, (h + 3) % 24);
		// Each user triggers one rule: Ana passes, Bruno is blocked, Carla is a visitor, Davi's
		// validity ended in 2020, Eva has no tblLocalUsuario link, Fabio has the out-of-hours
		// zone, Gil's card is disabled, Hugo is the visitor for the DAO test, and Ivo entered just
		// now and is linked only to the turnstile.
		db = BancoTeste.carrega(
				"insert into ParametersServer values ('cliente', 'TESTE'), ('localacesso.PORTA', '1'), ('localacesso.CATRACA', '2')",
				"insert into localAcesso (codigo, descricao, ipRex, RexID, giro, tipoGiro) values"
						+ " (1, 'Porta', '127.0.0.2', 'DOOR', 0, 0), (2, 'Catraca', '127.0.0.3', 'TURNSTYLE', 0, 1)",
				"insert into zonaTempo values (1, 'Integral', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59', '00:0023:59'),"
						+ " (2, 'Fora', '" + fora + "', '" + fora + "', '" + fora + "', '" + fora + "', '" + fora + "', '" + fora + "', '" + fora + "')",
				"insert into usuario (codigo, nome, tipo, codCartao, BloqueioUsuario, codZonaTempo, dataValidade, ValidadeAte) values"
						+ " (1, 'Ana', 'C', '00101', 'N', 1, null, null), (2, 'Bruno', 'C', '00102', 'S', null, null, null),"
						+ " (3, 'Carla', 'V', '00103', 'N', null, null, null), (4, 'Davi', 'C', '00104', 'N', null, '2020-01-01', '2020-12-31'),"
						+ " (5, 'Eva', 'C', '00105', 'N', null, null, null), (6, 'Fabio', 'C', '00106', 'N', 2, null, null),"
						+ " (7, 'Gil', 'C', '00107', 'N', null, null, null), (8, 'Hugo', 'V', '00108', 'N', null, null, null)",
				"insert into usuario (codigo, nome, tipo, codCartao, BloqueioUsuario, dataUltimoAcesso, dataUltimaEntrada) values (9, 'Ivo', 'C', '00109', 'N', getdate(), getdate())",
				"insert into cartao (codCartao, habilitado) values ('00101', 'S'), ('00102', 'S'), ('00103', 'S'), ('00104', 'S'),"
						+ " ('00105', 'S'), ('00106', 'S'), ('00107', 'N'), ('00108', 'S'), ('00109', 'S')",
				"insert into tblLocalUsuario values (1, 1), (2, 1), (3, 1), (4, 1), (6, 1), (7, 1), (1, 2), (2, 2), (3, 2), (4, 2), (6, 2), (7, 2), (9, 2)",
				"insert into tag values ('00201', 'S')", "insert into tagUsuario values ('00201', 1)");
		// Loaded after seeding, so the access points carry the codes and IPs inserted above.
		porta = new LocalAcessoDao().getLocalAcessoByIp("127.0.0.2");
		catraca = new LocalAcessoDao().getLocalAcessoByIp("127.0.0.3");
	}

	/**
	 * Feeds the rule an INP frame from reader 01, stamped with the current time, as if received
	 * from the access point's IP.
	 */
	private static TipoOcorrencia critica(CriticaAcessoAbstract critica, LocalAcesso la, String cartao) {
		return critica.criticaAcesso(new MensagemINP(la.getIp(), inp("01", cartao)), la);
	}

	@Test
	public void portaRecusaPorCartaoUsuarioValidadeLocalEZonaDeTempo() {
		assertEquals(PERMITIDO_ONLINE, critica(new CriticaAcessoPorta(), porta, "00101"));
		// An unknown card gives NEGADO_CARTAO_NAO_CADASTRADO here, while the turnstile reports the
		// same card as NEGADO_USUARIO_NAO_CADASTRADO.
		assertEquals(NEGADO_CARTAO_NAO_CADASTRADO, critica(new CriticaAcessoPorta(), porta, "99999"));
		assertEquals(NEGADO_CARTAO_NAO_HABILITADO, critica(new CriticaAcessoPorta(), porta, "00107"));
		assertEquals(NEGADO_USUARIO_BLOQUEADO, critica(new CriticaAcessoPorta(), porta, "00102"));
		assertEquals(NEGADO_VISITANTE_NAO_AUTORIZADO, critica(new CriticaAcessoPorta(), porta, "00103"));
		assertEquals(NEGADO_DATA_VALIDADE, critica(new CriticaAcessoPorta(), porta, "00104"));
		assertEquals(NEGADO_LOCAL_ACESSO, critica(new CriticaAcessoPorta(), porta, "00105"));
		assertEquals(NEGADO_ZONA_TEMPO, critica(new CriticaAcessoPorta(), porta, "00106"));
	}

	@Test
	public void catracaRecusaPorUsuarioCartaoValidadeLocalZonaDeTempoEAntiCarona() {
		assertEquals(PERMITIDO_ONLINE, critica(new CriticaAcessoCatraca(), catraca, "00101"));
		assertEquals(NEGADO_USUARIO_NAO_CADASTRADO, critica(new CriticaAcessoCatraca(), catraca, "99999"));
		assertEquals(NEGADO_CARTAO_NAO_HABILITADO, critica(new CriticaAcessoCatraca(), catraca, "00107"));
		assertEquals(NEGADO_USUARIO_BLOQUEADO, critica(new CriticaAcessoCatraca(), catraca, "00102"));
		assertEquals(NEGADO_VISITANTE_NAO_AUTORIZADO, critica(new CriticaAcessoCatraca(), catraca, "00103"));
		assertEquals(NEGADO_DATA_VALIDADE, critica(new CriticaAcessoCatraca(), catraca, "00104"));
		assertEquals(NEGADO_LOCAL_ACESSO, critica(new CriticaAcessoCatraca(), catraca, "00105"));
		assertEquals(NEGADO_ZONA_TEMPO, critica(new CriticaAcessoCatraca(), catraca, "00106"));
		// entrou agora: nova entrada dentro do tempo de anticarona
		assertEquals(NEGADO_ACESSO_REPETIDO, critica(new CriticaAcessoCatraca(), catraca, "00109"));
	}

	@Test
	public void mesmoDaoBuscaPorCartaoEDepoisPorTag() throws Exception {
		UsuarioDao dao = new UsuarioDao();
		// One DAO instance serves both lookups, so the card search must not stop the later tag
		// search; tag 00201 maps to user 1 through tagUsuario.
		assertEquals(Integer.valueOf(1), dao.getUsuarioByCodCartao("00101").getCodigo());
		assertEquals(Integer.valueOf(1), dao.getUsuarioByCodTag("00201").getCodigo());
	}

	@Test
	public void acessoGravadoPeloDaoGenericoEPeloDoClienteBosque() throws Exception {
		Acesso visitante = new Acesso();
		visitante.setCodCartao("00108");
		visitante.setSentido("E");
		visitante.setDataHora(Calendar.getInstance());
		visitante.setLocalAcesso(1);
		visitante.setPermissao('S');
		visitante.setCodOcorrencia(1);
		visitante.setLa(porta);
		new AcessoDao().insert(visitante);
		// The insert is expected to resolve user 8 from card 00108, set that user's status to 1,
		// and leave its codCartao null even though it was seeded as 00108.
		assertEquals("8", consulta(db, "select codUsuario from tblAcesso where codCartao = '00108' and Sentido = 'E' and codOcorrencia = 1"));
		assertEquals("1", consulta(db, "select status from usuario where codigo = 8"));
		assertNull(consulta(db, "select codCartao from usuario where codigo = 8"));

		// In the BOSQUE DAO the tag is resolved to user 1, sentido S is expected to be stored as
		// 1, and Ana's dataUltimoAcesso, seeded null, must now be set.
		Acesso tag = new Acesso();
		tag.setCodCartao("00201");
		tag.setSentido("S");
		tag.setDataHora(Calendar.getInstance());
		tag.setLocalAcesso(1);
		tag.setPermissao('S');
		tag.setCodAcessoMsg(1);
		new AcessoDaoBosque().insert(tag);
		assertEquals("1", consulta(db, "select codUsuario from tblAcesso where codCartao = '00201' and Sentido = '1' and codAcessoMsg = 1"));
		assertNotNull(consulta(db, "select dataUltimoAcesso from usuario where codigo = 1"));
	}
}
