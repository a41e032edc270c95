/*
 * Gives static access to runtime settings. Most getters read a key through Utils on each call and
 * pass a fallback default. A static initializer loads some values only once, when the class is
 * loaded: the Bosque client flag, the id lists per access point type, the antenna lists per IP
 * (loaded only for Bosque) and the occurrence table from the DAOs. Lookups over these cached maps
 * see none of the configuration changes made later. A failed DAO load is logged, which leaves map
 * empty or MAPOCORRENCIA null.
 */
package br.com.belnolia.utils;

import br.com.belnolia.dao.AntenaDao;
import br.com.belnolia.dao.OcorrenciaDao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.model.Antena;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Ocorrencia;
import br.com.belnolia.model.TipoLocalAcesso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Properties {
	private static final Logger LOGGER = Logger.getLogger(Properties.class);

	public static final String CLIENTE = "cliente";
	public static final String CLIENTE_BOSQUE = "BOSQUE";

	/**
	 * True when the "cliente" key equals "BOSQUE"; CLIENTE_BOSQUE is also passed as the fallback,
	 * so the flag is true when the key is missing.
	 */
	private static final boolean B_CLIENTEBOSQUE;
	/**
	 * Read only once, at class load, unlike the getters below that read their key again on each
	 * call.
	 */
	private static boolean facilityCodeParSaida = Utils.getPropertiesBoolean("facility.code.par.saida", true);

	/**
	 * Types whose configured list is empty are left out, so getTipoLocalAcesso falls back to PORTA
	 * for them.
	 */
	private static final Map<TipoLocalAcesso, List<Integer>> MAPLOCALACESSOTIPO = new HashMap<TipoLocalAcesso, List<Integer>>();

	/**
	 * Stays null when the occurrence load throws SQLException; both getOcorrencia overloads then
	 * throw NullPointerException.
	 */
	private static Map<Integer, Ocorrencia> MAPOCORRENCIA;
	private static Map<String, List<Antena>> map = new HashMap<String, List<Antena>>();

	static {

		B_CLIENTEBOSQUE = Utils.getProperties(CLIENTE, CLIENTE_BOSQUE).equals(CLIENTE_BOSQUE);

		for (TipoLocalAcesso t : TipoLocalAcesso.values()) {
			List<Integer> list = getListaTipoLocalAcesso(t);
			if (!list.isEmpty())
				MAPLOCALACESSOTIPO.put(t, list);
		}
		// Antennas are loaded only for Bosque. Otherwise, or when the load fails, map stays
		// empty.
		if (B_CLIENTEBOSQUE) {
			AntenaDao dao = new AntenaDao();
			try {
				// Replaces the initial empty map with the DAO's IP-to-antennas map; on either
				// exception the empty map is kept.
				map = dao.getMapIpLocalAntenas();
			} catch (DaoException e) {
				LOGGER.error(e.getMessage(), e);
			} catch (SQLException e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		try {
			MAPOCORRENCIA = new OcorrenciaDao().getTabelaOcorrencia();
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}

	}

	/**
	 * The first character is dropped only from strings longer than two characters: "012" becomes
	 * "12" and looks up 12, while "12" and "5" are used as they are.
	 */
	public static Ocorrencia getOcorrencia(String codOcorrencia) {
		if (codOcorrencia != null && codOcorrencia.length() > 2)
			codOcorrencia = codOcorrencia.substring(1);
		if (codOcorrencia == null)
			return null;
		// Text that is not an integer throws NumberFormatException from parseInt.
		return MAPOCORRENCIA.get(Integer.parseInt(codOcorrencia));
	}

	public static Ocorrencia getOcorrencia(TipoOcorrencia tipoOcorrencia) {
		// The enum's code string is parsed the same way but without dropping its first character.
		return MAPOCORRENCIA.get(Integer.parseInt(tipoOcorrencia.getCodigo()));
	}

	/**
	 * Reads key "localacesso." plus the upper-cased type name and splits it on colons, so "3:7:12"
	 * gives [3, 7, 12]. An empty value gives the shared empty list. A non-numeric part throws
	 * while the static initializer runs, which fails class initialization.
	 */
	private static List<Integer> getListaTipoLocalAcesso(TipoLocalAcesso tipo) {
		List<Integer> list = Collections.emptyList();
		String laTipo = Utils.getProperties("localacesso." + tipo.toString().toUpperCase(), "");
		if (!laTipo.equals("")) {
			list = new ArrayList<Integer>();
			String[] ids = laTipo.split(":");
			for (String id : ids) {
				list.add(Integer.parseInt(id));
			}
		}
		return list;
	}

	public static TipoLocalAcesso getTipoLocalAcesso(Integer id) {

		// HashMap order is unspecified, so if one id appears under two types, which type is
		// returned is not defined.
		for (TipoLocalAcesso t : MAPLOCALACESSOTIPO.keySet()) {
			if (MAPLOCALACESSOTIPO.get(t).contains(id))
				return t;
		}
		return TipoLocalAcesso.PORTA;
	}

	public static List<Antena> getListAntena(String ip) {
		// Returns null for an unknown IP, or always when the client is not Bosque, whereas
		// getAntena below falls back to an empty list.
		return map.get(ip);
	}

	public static Antena getAntena(String ipLocal, String facilityAntena) {
		for (Antena a : map.getOrDefault(ipLocal, Collections.<Antena>emptyList())) {
			// The first antenna whose facility matches ignoring case is returned; null when none
			// matches.
			if (a.getFacilityAntena().equalsIgnoreCase(facilityAntena))
				return a;
		}
		return null;
	}

	public static boolean isClienteBosque() {
		return B_CLIENTEBOSQUE;
	}

	public static int getPortaMonitoramento() {
		return Utils.getPropertiesInt("porta.monitoramento", 66);
	}

	public static int getTimeOutLastAccess() {
		return Utils.getPropertiesInt("timeOut.last.access", 0);
	}

	public static String getLAA(Integer index, Integer codLa) {
		// The index is appended to the key, so index 2 reads "configura.placa.laa2" for the given
		// access point.
		return Utils.getPropertiesLa("configura.placa.laa" + index, codLa, "");
	}

	public static String getIpMonitoramento() {
		return Utils.getProperties("ipServer.monitoramento", "127.0.0.1");
	}

	public static boolean getVisitanteVerificaAutorizado() {
		return Utils.getPropertiesBoolean("visitante.verifica.autorizado", false);
	}

	public static boolean getPermiteVisitante() {
		return Utils.getPropertiesBoolean("permite.visitante", false);
	}

	public static boolean getCriticaPortaSaida(String ip) {
		return Utils.getPropertiesBoolByLa("critica.porta.saida", ip, false);
	}

	public static String getLeitoraPortaSaida(String ip) {
		return Utils.getPropertiesByLa("leitora.porta.saida", ip, "02");
	}

	public static boolean isFacilityCodeParSaida() {
		return facilityCodeParSaida;
	}

	public static int getDelayToSendUser() {
		return Utils.getPropertiesInt("delay.envia.comandos.segundos", 0);
	}

	public static String getLAM(Integer codLa) {
		return Utils.getPropertiesLa("configura.placa.lam", codLa,
				"LAM001001001001001002001001001002000000000000000000000000000000000000000000000000000000000000000000000000");
	}

	public static String getLeitoraCofre() {
		return Utils.getProperties("configura.catraca.cofre", "02");
	}

	public static String getLeitoraAmbos() {
		return Utils.getProperties("configura.catraca.ambos", "01");
	}

	public static String getLeitoraEntrada() {
		return Utils.getProperties("configura.catraca.entrada", "01");
	}

	public static int getTempoAntiCarona() {
		return Utils.getPropertiesInt("controle.anticarona", 3);
	}

	public static boolean temSCP() {
		// True only when the SCP key holds a non-empty value.
		return !Utils.getProperties("configura.catraca.scp", "").equals("");
	}

	public static String getCliente() {
		return Utils.getProperties("cliente", "COMPUTERID");
	}

	public static Integer doorCofreParaLocal(Integer codLocal) {
		LOGGER.trace("doorCofreParaLocal " + codLocal);
		// For codLocal 5 the key is "door.cofre.para.local.5"; a missing or non-integer value
		// gives 0.
		String linkToLocal = Utils.getProperties("door.cofre.para.local." + codLocal, null);
		if (linkToLocal != null) {

			try {
				return Integer.parseInt(linkToLocal);
			} catch (NumberFormatException e) {
			}
		}
		return 0;

	}

	public static boolean localTemCofreComDoor(Integer codLocal) {
		String locais = Utils.getProperties("portas.door.com.cofre.doors", "");
		// A value such as "3;7;x" checks 3 and 7 and skips x. An empty value splits to one empty
		// token, which fails to parse, so the result is false.
		for (String cod : locais.split(";")) {
			try {
				Integer c = Integer.parseInt(cod);
				if (c.equals(codLocal))
					return true;
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	public static boolean isLiberaSaidaCartaoOffLine(LocalAcesso la) {
		// True only when the value is exactly "S", which is also the fallback, so a missing key
		// releases the exit.
		return Utils.getPropertiesLa("forca.libera.saida.cartao.excluido.offline", la.getCodigo(), "S")
				.equals("S");

	}

	public static String getLCPOffLine() {
		return Utils.getProperties("configura.placa.lcp.offline", "LCP091409140914091401010010407");

	}

	public static String getLCPOnLine() {
		return Utils.getProperties("configura.placa.lcp", "LCP091409140914091400000010408");

	}

	public static String getLALOffline() {
		return Utils.getProperties("configura.placa.lal.offline",
				"LAL001008111100000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
	}

	public static String getLALOffline(String leitora) {
		return Utils.getProperties("configura.placa.lal.offline_l" + leitora, "");
	}

	public static String getBCP() {
		return Utils.getProperties("configura.placa.bcp", "");
	}

	public static String getBCPByLocalAcesso(Integer codLocal) {
		return Utils.getPropertiesLa("configura.placa.bcp", codLocal,
				"BCP01E01E00A00A00A00S00A00A0000000001007010005003600");
	}

	public static String getSCP() {
		return Utils.getProperties("configura.placa.scp",
				"SCP000000000000001541110000000005012001000000000000000000000000000000000000000000000000000000");
	}

	public static boolean baixaCartoesSemAcesso() {
		// On when apagaUsuariosAcessoHora's key holds a time.
		return !Utils.getProperties("apaga.acessos.usuarios.hora", "").equals("");
	}

	public static String apagaUsuariosAcessoHora() {
		// The fallback here is "00:30", but baixaCartoesSemAcesso uses an empty fallback; with the
		// key missing, that method returns false while this one still returns "00:30".
		return Utils.getProperties("apaga.acessos.usuarios.hora", "00:30");
	}

	public static String getConfigOffLineOrdenadaDiaHoraMin() {
		return Utils.getProperties("envia.configOffline.ordenada.diahoramin", "1:00:00");
	}

	public static Long getTempoAcessoNaoEnviaMonitoramento() {
		return Utils.getPropertiesLong("tempo.acesso.nao.envia.monitoramento", 120000L);
	}

	public static Integer getQtdThreadsRecebeComando() {
		return Utils.getPropertiesInt("threads.recebe.comando", 1);
	}

	public static Integer getTempoChecarPlugOnPlay() {
		return Utils.getPropertiesInt("tempo.checar.plugonplay", 20);
	}

	public static Integer getMonitoramentoTimeOutVerificaOnLine() {
		return Utils.getPropertiesInt("monitoramento.timeout.verifica.online", 10);
	}

	public static Integer getMonitoramentoTimeOutFicaOffLine() {
		return Utils.getPropertiesInt("monitoramento.timeout.local.fica.offline", 30);
	}

	public static Integer getQtdPingEnviarWhenOffLine() {
		return Utils.getPropertiesInt("ficou.off.enviar.ping", 2);
	}

	public static Integer getQtdThreadsTrataMensagem() {
		return Utils.getPropertiesInt("threads.tratamensagens", 1);
	}

	public static Integer getTempoSincronizacaoAddCartao() {
		return Utils.getPropertiesInt("sincronizacao.tempo.inclusao.cartao", 3);
	}

	public static Integer getTempoSincronizacaoRemoveCartao() {
		return Utils.getPropertiesInt("sincronizacao.tempo.exclusao", 15);
	}

	public static Integer getTempoSincronizacaoUpdateCartao() {
		return Utils.getPropertiesInt("sincronizacao.tempo.alteracao.cartao", 8);
	}

	public static Integer getQtdeLAUSincronizacaoPorLocal(String ip) {
		// The IP is appended to the key as is, for example "sincronizacao.qtde.local.10.0.0.5".
		return Utils.getPropertiesInt("sincronizacao.qtde.local." + ip, 1000);
	}

	public static String getTempoReleACIDOORLocal(Integer codLocal) {
		return Utils.getPropertiesLa("aci.tempo.rele", codLocal, "8");
	}

	public static boolean isDebug() {
		return Utils.getPropertiesBoolean("system.debug", true);
	}

	public static void LOG(Logger l, String m) {
		// system.debug is read again on every call, with a fallback of true, so tracing follows
		// later configuration changes.
		if (isDebug())
			l.trace(m);

	}

	public static Boolean getSendBy5Lau(LocalAcesso la) {
		return Utils.getPropertiesBoolByLa("send.5lau", la.getCodigo().toString(), false);
	}

	public static int getTimeoutLAU() {
		return Utils.getPropertiesInt("lau.timeout", 2500);
	}

}
