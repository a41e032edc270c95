/*
 * Static helpers shared by the application. Loading the class fills a parameter map from
 * ParameterDao and a list of every local network address, and the lookups below read that map,
 * trying a location-qualified key "key.suffix" before the plain key. A table of Ocorrencia by code
 * is loaded from OcorrenciaDao on first use. The rest converts dates and times with fixed
 * dd/MM/yyyy and HH:mm:ss patterns, wraps reflection, Java serialization and image decoding, reads
 * user photos from a configured folder, and decides from parameters and local addresses whether
 * access release is allowed.
 */
package br.com.belnolia.utils;

import br.com.belnolia.dao.OcorrenciaDao;
import br.com.belnolia.dao.ParameterDao;
import br.com.belnolia.model.Ocorrencia;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class Utils {
	/**
	 * When true, podeLiberar returns true without consulting any parameter.
	 */
	public static boolean PODE_LIBERAR = false;
	public static String datePattern = "dd/MM/yyyy";
	public static String datePatternLittle = "dd/MM/yy";
	public static String datetimePattern = "dd/MM/yyyy HH:mm:ss";
	public static String timePattern = "HH:mm:ss";
	/**
	 * Starts true and becomes false unless the loaded "debug" parameter is exactly "true"; if
	 * loading the parameters throws, it stays true.
	 */
	private static boolean debug = true;
	private static Map<Integer, Ocorrencia> mapOcorrencia = null;
	/**
	 * Replaced by the map from ParameterDao at class load; if that call throws SQLException, this
	 * empty map stays and every lookup returns its default.
	 */
	private static Map<String, String> parameters = new ConcurrentHashMap<>();
	private static List<String> IPS_HOST = new ArrayList<>();

	static {
		try {
			parameters = new ParameterDao().getMapParameters();
			debug = "true".equals(getProperties("debug", "false"));
		} catch (SQLException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when the machine has no interfaces, hence the
			// check; a SocketException leaves IPS_HOST with whatever was added before it.
			if (interfaces != null) {
				while (interfaces.hasMoreElements()) {
					NetworkInterface networkInterface = interfaces.nextElement();
					Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
					while (addresses.hasMoreElements()) {
						InetAddress address = addresses.nextElement();
						IPS_HOST.add(address.getHostAddress());
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The table is loaded on the first call and reused afterwards; while loading fails the field
	 * stays null, so each call tries again.
	 */
	public static Ocorrencia getOcorrencia(Integer codigo) {
		if (mapOcorrencia == null) {
			setMsgBloqueio();
		}
		return mapOcorrencia.get(codigo);
	}

	private static void setMsgBloqueio() {
		OcorrenciaDao dao = new OcorrenciaDao();
		try {
			mapOcorrencia = dao.getTabelaOcorrencia();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static String getPropertiesLa(String key, Integer codLocal,
			String ifNull) {
		// For key "porta" and codLocal 5, "porta.5" is tried, then "porta", then ifNull; a null
		// codLocal looks up "porta.null".
		if (parameters.containsKey(key + "." + codLocal)) {
			return parameters.get(key + "." + codLocal);
		}
		if (parameters.containsKey(key)) {
			return parameters.get(key);
		}
		return ifNull;
	}

	/**
	 * The same lookup as getPropertiesLa, keyed by a text such as an IP or a code.
	 */
	public static String getPropertiesByLa(String key, String la, String ifNull) {
		if (parameters.containsKey(key + "." + la)) {
			return parameters.get(key + "." + la);
		}
		if (parameters.containsKey(key)) {
			return parameters.get(key);
		}
		return ifNull;
	}

	public static boolean getPropertiesBoolByLa(String key, String la, boolean ifNull) {
		// Passing null as the default lets a missing key reach toBoolean as null, which then
		// yields ifNull.
		return toBoolean(getPropertiesByLa(key, la, null), ifNull);
	}

	public static String getProperties(String key, String ifNull) {
		if (parameters.containsKey(key)) {
			return parameters.get(key);
		}
		return ifNull;
	}

	public static int getPropertiesInt(String key, int ifNull) {
		try {
			// A missing key gives null, and Integer.valueOf(null) throws NumberFormatException
			// just as non-numeric text does, so both cases return ifNull.
			return Integer.valueOf(parameters.get(key));
		} catch (Exception e) {
			return ifNull;
		}
	}

	public static long getPropertiesLong(String key, long ifNull) {
		try {
			// Same fallback as getPropertiesInt, for long values.
			return Long.valueOf(parameters.get(key));
		} catch (Exception e) {
			return ifNull;
		}
	}

	/**
	 * Only "true" or "false", in any case, are read; anything else returns ifNull.
	 */
	public static boolean getPropertiesBoolean(String key, boolean ifNull) {
		return toBoolean(parameters.get(key), ifNull);
	}

	private static boolean toBoolean(String value, boolean ifNull) {
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return Boolean.parseBoolean(value);
		}
		return ifNull;
	}

	/**
	 * Splits the list into consecutive lists of n items; the last one may be shorter.
	 */
	public static <T> List<List<T>> splitList(List<T> list, int n) {
		List<List<T>> lists = new ArrayList<>();
		// n must be positive, since with 0 the index never advances. Five items with n of 2 give
		// [a, b], [c, d], [e], each copied out of the subList view so it doesn't depend on the
		// source list.
		for (int i = 0; i < list.size(); i += n) {
			lists.add(new ArrayList<>(list.subList(i, Math.min(i + n, list.size()))));
		}
		return lists;
	}

	public static String lpad(String str, int length) {
		// lpad("42", 5) gives "00042"; a string of five or more characters is returned unchanged.
		return StringUtils.strPad(str, length, "0", 'L');
	}

	public static Date getDateFromString(String dtStr) {
		// A string containing a space, such as a date with a time, returns null without being
		// parsed.
		if ((dtStr == null) || (dtStr.equals("")) || (dtStr.indexOf(" ") != -1)) {
			return null;
		}
		try {
			// SimpleDateFormat instances must not be shared across threads, so each call makes its
			// own. The format is lenient, so an out-of-range day such as 32 rolls into the next
			// month instead of failing.
			DateFormat fmt = new SimpleDateFormat(datePattern);
			java.util.Date date = fmt.parse(dtStr);
			return new Date(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Time getTimeFromString(String timeStr) {
		if ((timeStr == null) || (timeStr.equals("")))
			return null;
		try {
			// Only time fields are parsed, so the resulting Time falls on the epoch day in the
			// default time zone.
			DateFormat fmt = new SimpleDateFormat(timePattern);
			java.util.Date date = fmt.parse(timeStr);
			return new Time(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Time getTimeFromString(String timeStr, String mask) {
		if ((timeStr == null) || (timeStr.equals("")))
			return null;
		try {
			DateFormat fmt = new SimpleDateFormat(mask);
			java.util.Date date = fmt.parse(timeStr);
			return new Time(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getStringFromDate(Date dt) {
		if (dt != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(datePattern);
			return fmt.format(dt);
		}
		return null;
	}

	public static String getStringFromDateTime(Date dt) {
		if (dt != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(datetimePattern);
			return fmt.format(dt);
		}
		return null;
	}

	public static String getStringFromCalendar(Calendar dt) {
		if (dt != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(datetimePattern);
			return fmt.format(dt.getTime());
		}
		return null;
	}

	public static String getStringTimeFromCalendar(Calendar dt) {
		if (dt != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(timePattern);
			return fmt.format(dt.getTime());
		}
		return null;
	}

	/**
	 * A copy of the calendar at 00:00:00.000 of its day.
	 */
	public static Calendar getCalendarIni(Calendar dt) {
		Calendar c = (Calendar) dt.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * A copy of the calendar at 23:59:59.999 of its day.
	 */
	public static Calendar getCalendarFim(Calendar dt) {
		Calendar c = (Calendar) dt.clone();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c;
	}

	public static String getStringFromTime(Time time) {
		if (time != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(timePattern);
			return fmt.format(new java.util.Date(time.getTime()));
		}
		return null;
	}

	public static HashMap<String, String> getMethods(Object objectVo) {
		HashMap<String, String> map = new HashMap<>();
		// getMethods lists public methods, inherited ones included, and overloads share one entry.
		// The upper-cased key lets callers match names regardless of case: "GETNOME" maps to
		// "getNome".
		Method[] list = objectVo.getClass().getMethods();
		for (int index = 0; index < list.length; index++) {
			Method metodo = list[index];
			map.put(metodo.getName().toUpperCase(), metodo.getName());
		}
		return map;
	}

	public static String getLittleString(Date dt) {
		if (dt != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(datePatternLittle);
			String res = fmt.format(dt);
			return res;
		}
		return null;
	}

	public static Class<Object>[] getParameterTypes(final Object object,
			final String methodo) {
		Class<Object>[] clazzParameters = null;
		if ((object == null) || (methodo == null)) {
			return clazzParameters;
		}
		// The first public method with that name wins, and getMethods returns methods in no
		// defined order, so for overloads the choice isn't fixed; null input or no match returns
		// null.
		for (int index = 0; index < object.getClass().getMethods().length; index++) {
			Method method = object.getClass().getMethods()[index];
			if (methodo.equals(method.getName())) {
				clazzParameters = (Class[]) method.getParameterTypes();
				break;
			}
		}
		return clazzParameters;
	}

	public static byte[] object2bytes(final Object obj) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// obj and everything it references must be Serializable, otherwise writeObject throws
		// NotSerializableException; bytes2object reverses this.
		oos.writeObject(obj);
		oos.flush();
		return baos.toByteArray();
	}

	public static Object bytes2object(final byte[] bytes) throws IOException,
			ClassNotFoundException {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		// The stored class must be loadable here, or readObject throws ClassNotFoundException.
		return ois.readObject();
	}

	public static void debug(String msg) {
		if (debug)
			System.out.println(msg);
	}

	public static void logError(String erro) {
	}

	public static Image bmpToImage(byte[] bytes) {
		return new BMP(bytes).getImage();
	}

	public static BufferedImage getBufferedImage(byte[] b) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		// ImageIO.read returns null when no installed reader recognises the bytes.
		return ImageIO.read(bais);
	}

	public static byte[] readFotoUser(String codUser)
			throws FileNotFoundException, IOException {
		byte[] b = null;
		String path = getProperties("monitoramento.foto", "");
		System.out.println("path = " + path);
		String posfixo = getProperties("monitoramento.foto.posfixo", "");
		System.out.println("posfixo = " + posfixo);
		String ext = getProperties("monitoramento.foto.extensao", "bmp");
		System.out.println("ext = " + ext);
		StringBuilder pathFile = new StringBuilder();
		if (path.endsWith(File.separator)) {
			pathFile.append(path);
		} else {
			pathFile.append(path).append(File.separator);
		}
		// With path "fotos", codUser "12", an empty posfixo and the default extension, the file is
		// fotos, a separator, then "12.bmp"; a separator is added only when path doesn't already
		// end with one.
		pathFile.append(codUser).append(posfixo).append(".").append(ext);

		File f = new File(pathFile.toString());
		System.out.println("lendo foto em:" + f.getAbsolutePath());
		// A missing file or a directory returns null rather than throwing.
		if (f.isFile()) {
			try (FileInputStream fin = new FileInputStream(f)) {
				b = new byte[fin.available()];
				fin.read(b);
			}
		}
		return b;
	}

	/**
	 * Checks in order: the PODE_LIBERAR flag, then the global "monitoramento.liberar.acessos"
	 * parameter, then one parameter per local address. A missing key counts as "S" and allows
	 * release; N, 0, false or nao, ignoring case, deny it.
	 */
	public static boolean podeLiberar() {
		if (PODE_LIBERAR)
			return true;
		String habilitaBotoes = getProperties(
				"monitoramento.liberar.acessos", "S");
		if ((habilitaBotoes.equalsIgnoreCase("N"))
				|| (habilitaBotoes.equals("0"))
				|| (habilitaBotoes.equalsIgnoreCase("false"))
				|| (habilitaBotoes.equalsIgnoreCase("nao"))) {
			return false;
		}
		// One local address configured to deny blocks release for the whole host.
		for (String ip : IPS_HOST) {
			String prop = getProperties("monitoramento.liberar.acessos-" + ip, "S");
			if ((prop.equalsIgnoreCase("N")) || (prop.equalsIgnoreCase("false"))
					|| (prop.equalsIgnoreCase("0"))
					|| (prop.equalsIgnoreCase("nao")))
				return false;
		}
		return true;
	}
}
