// Stand-in do driver JDBC do SQL Server (ver o comentário da classe).
package br.com.belnolia.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Stand-in do driver JDBC do SQL Server. A URL jdbc:sqlserverstandin:&lt;URL do H2&gt; abre o banco
 * H2 (em MODE=MSSQLServer) pelo org.h2.Driver e repassa cada chamada a ele, reescrevendo só
 * convert(varchar, X, 23), que o H2 não entende, no SQL dado a prepareStatement.
 */
public class SqlServerStandInDriver implements Driver {

    public static final String PREFIXO = "jdbc:sqlserverstandin:";
    private static final Pattern CONVERT_23 = Pattern.compile("(?i)convert\\s*\\(\\s*varchar\\s*,\\s*([^,]+?)\\s*,\\s*23\\s*\\)");

    private final Driver h2 = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new SqlServerStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * convert(varchar, X, 23) é a data X como texto yyyy-mm-dd.
     */
    static String traduz(String sql) {
        return CONVERT_23.matcher(sql).replaceAll("FORMATDATETIME($1, 'yyyy-MM-dd')");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        final Connection conn = h2.connect(url.substring(PREFIXO.length()), info == null ? new Properties() : info);
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("prepareStatement")) {
                        args[0] = traduz((String) args[0]);
                    }
                    try {
                        return method.invoke(conn, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIXO);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // This always gives an empty array, unlike the SQL Server driver, which lists its
        // connection properties.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // This always throws, unlike the SQL Server driver, which returns its parent logger.
        throw new SQLFeatureNotSupportedException();
    }
}
