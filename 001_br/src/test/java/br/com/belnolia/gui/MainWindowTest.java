/*
 * Runs the real monitoring window end to end. One-time setup seeds an in-memory H2 database,
 * writes a photo file, starts MainWindow.main and waits for its frame, which every test then
 * inspects through private Swing fields read by reflection. Tests feed the window UDP text frames
 * on loopback port 17067 and poll with ate until the GUI reflects them, because that state is
 * updated asynchronously. The window is shared, so table rows and online state carry over from one
 * test to the next.
 */
package br.com.belnolia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.belnolia.stubs.BancoStandIn;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A janela real, aberta por MainWindow.main com o argumento de liberar, alimentada por datagramas na
 * porta.monitoramento.
 */
public class MainWindowTest {

	private static MainWindow janela;

	@BeforeClass
	public static void inicia() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so the
		// seeded rows last for the whole run.
		Connection db = BancoStandIn.abre("jdbc:h2:mem:teste;MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "../db/schema.sql", "../db/ocorrencia.sql");
		try (Statement st = db.createStatement()) {
			// The port must match the one envia sends to, and the photo directory must match where
			// setup writes 1.bmp.
			st.execute("insert into ParametersServer values ('porta.monitoramento', '17067'), ('monitoramento.foto', 'target/fotos')");
			st.execute("insert into localAcesso (codigo, descricao, ipRex, RexID, IntervaloVerde) values"
					+ " (1, 'Porta', '127.0.0.2', 'DOOR', 5000), (2, 'Catraca', '127.0.0.3', 'TURNSTYLE', 3000)");
			// Only Ana (C) and Carla (V) have status 1; contaPessoasDentro expects counts of 1, 1
			// and a total of 2, so Beto with status 0 is not counted.
			st.execute("insert into usuario (codigo, nome, cpf, Empresa, tipo, status, dataUltimoAcesso) values"
					+ " (1, 'Ana', '111', 'Belnolia', 'C', 1, getdate()), (2, 'Carla', '333', 'Visitante', 'V', 1, getdate()),"
					+ " (3, 'Beto', '222', 'Belnolia', 'C', 0, getdate())");
		}
		new File("target/fotos").mkdirs();
		// An 8x8 black bitmap named after user code 1, so the live-access test can wait for Ana's
		// photo icon.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "bmp", new File("target/fotos/1.bmp"));
		MainWindow.main(new String[] { "liberar" });
		// Polls until a showing MainWindow frame exists and keeps it in the shared static field.
		ate(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof MainWindow && f.isShowing()) {
					janela = (MainWindow) f;
				}
			}
			return janela != null;
		});
		// a janela termina de abrir antes dos datagramas: a primeira contagem já passou
		ate(() -> !MainWindowTest.<JLabel>campo("jLblTotal").getText().equals("Total: "));
	}

	@SuppressWarnings("unchecked")
	private static <T> T campo(String nome) throws Exception {
		// Reads a private field of the window; the unchecked cast only fails at the caller's use,
		// with a ClassCastException, if the requested type is wrong.
		java.lang.reflect.Field f = MainWindow.class.getDeclaredField(nome);
		f.setAccessible(true);
		return (T) f.get(janela);
	}

	/** Espera a condição por até 10 s. */
	private static void ate(Callable<Boolean> condicao) throws Exception {
		// Up to 100 checks 100 ms apart; the condition is evaluated once more afterwards, so a
		// timeout ends in an assertion failure.
		for (int i = 0; i < 100 && !condicao.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condicao.call());
	}

	private static void envia(String msg) throws Exception {
		// Encoded with the platform default charset.
		byte[] b = msg.getBytes();
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 17067));
		}
	}

	@Test
	public void inicioMostraUmaEtiquetaELiberarPorLocal() throws Exception {
		assertEquals("Porta", this.<JLabel>campo("jLblLocal1").getText());
		assertEquals("Catraca", this.<JLabel>campo("jLblLocal2").getText());
		assertFalse(this.<JLabel>campo("jLblLocal3").isVisible());
		AbstractButton liberar = campo("btnLocal1");
		assertTrue(liberar.isVisible());
		assertEquals("Liberar", liberar.getText());
	}

	@Test
	public void acessosAoVivoNaTabelaComDetalheEFoto() throws Exception {
		this.<JTabbedPane>campo("jTabbedPane1").setSelectedIndex(1);
		JTable tabela = campo("jTblAcesso");
		// Rows already present, possibly added by earlier tests, so new rows are indexed from this
		// count.
		int linhas = tabela.getRowCount();
		envia("$msg=001;dataHora=12/12/2026 10:00:00;codUser=1;la=Porta;IP=127.0.0.2;CODCARTAO=00101;#");
		ate(() -> tabela.getRowCount() == linhas + 1);
		assertEquals("1", tabela.getValueAt(linhas, 0));
		assertEquals("Ana", tabela.getValueAt(linhas, 1));
		assertEquals("Porta", tabela.getValueAt(linhas, 3));
		assertEquals("Sim", tabela.getValueAt(linhas, 4));
		assertEquals("Acesso permitido", tabela.getValueAt(linhas, 5));
		ate(() -> "Belnolia".equals(this.<javax.swing.JTextField>campo("jTxtEmpresa").getText()));
		ate(() -> this.<JLabel>campo("jLblFoto").getIcon() != null);

		// An unknown card with code 080 must still add a row, keyed by the card number, marked Não
		// and painted red.
		envia("$msg=080;dataHora=12/12/2026 10:00:05;la=Porta;IP=127.0.0.2;CODCARTAO=99999;#");
		ate(() -> tabela.getRowCount() == linhas + 2);
		assertEquals("99999", tabela.getValueAt(linhas + 1, 0));
		assertEquals("Não", tabela.getValueAt(linhas + 1, 4));
		Color[] fundo = new Color[1];
		// The renderer is prepared on the event thread; the one-element array carries the color
		// out of the lambda.
		SwingUtilities.invokeAndWait(() -> fundo[0] = tabela.prepareRenderer(tabela.getCellRenderer(linhas + 1, 1), linhas + 1, 1).getBackground());
		assertEquals(Color.red, fundo[0]);
	}

	@Test
	public void etiquetaVerdeOnlineEVermelhaOffline() throws Exception {
		JLabel porta = campo("jLblLocal1");
		AbstractButton liberar = campo("btnLocal1");
		// An OFFLINE for an IP with no access point comes first and must not affect the Porta
		// label.
		envia("$OFFLINE;127.0.0.99#");
		envia("$ONLINE;127.0.0.2#");
		ate(() -> porta.getBackground().equals(new Color(51, 251, 51)) && liberar.isEnabled());
		envia("$OFFLINE;127.0.0.2#");
		ate(() -> porta.getBackground().equals(Color.red) && !liberar.isEnabled());
	}

	@Test
	public void liberarMandaACIParaAPlaca() throws Exception {
		AbstractButton liberar = campo("btnLocal1");
		envia("$ONLINE;127.0.0.2#");
		ate(liberar::isEnabled);
		try (DatagramSocket placa = new DatagramSocket(new InetSocketAddress("127.0.0.2", 66))) {
			placa.setSoTimeout(5000);
			SwingUtilities.invokeAndWait(liberar::doClick);
			DatagramPacket dp = new DatagramPacket(new byte[256], 256);
			placa.receive(dp);
			assertEquals("$ACI000000000010050254254254#", new String(dp.getData(), 0, dp.getLength()));
		}
	}

	@Test
	public void contaPessoasDentro() throws Exception {
		JLabel condominos = campo("jLblCondominos");
		JLabel visitantes = campo("jLblVisitantes");
		JLabel total = campo("jLblTotal");
		ate(() -> condominos.getText().equals("Condominos: 1") && visitantes.getText().equals("Visitantes: 1")
				&& total.getText().equals("Total: 2"));
	}

	@Test
	public void menuSobreESair() throws Exception {
		AbstractButton sobre = campo("jMnuSobre");
		// invokeLater, so the test thread is not blocked while the modal About dialog is open.
		SwingUtilities.invokeLater(sobre::doClick);
		JDialog[] dialogo = new JDialog[1];
		ate(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialogo[0] = (JDialog) w;
				}
			}
			return dialogo[0] != null;
		});
		JOptionPane painel = (JOptionPane) dialogo[0].getContentPane().getComponent(0);
		assertTrue(painel.getMessage().toString().contains("Monitoramento 1.0.0"));
		SwingUtilities.invokeAndWait(dialogo[0]::dispose);

		int[] saida = { -1 };
		// Records the exit status and throws so the JVM keeps running; the empty checkPermission
		// lets every other operation through, including removing this manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				saida[0] = status;
				throw new SecurityException("saída interceptada pelo teste");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// The SecurityException from checkExit arrives wrapped in InvocationTargetException
			// and is ignored; the finally block removes the manager either way.
			SwingUtilities.invokeAndWait(this.<AbstractButton>campo("jMnuSair")::doClick);
		} catch (InvocationTargetException e) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, saida[0]);
	}
}
