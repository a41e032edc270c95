/*
 * Maps JDBC rows onto beans by reflection. populate reads the column names from the result
 * metadata and looks each one up among the bean's setters gathered by Utils.getMethods. It then
 * invokes the setter with a value read by getReturnObject according to the setter's parameter
 * type. list creates one bean per row through populate. close releases a result set and logs
 * failures instead of throwing them.
 */
package br.com.belnolia.dao.utils;

import br.com.belnolia.utils.Utils;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

class DaoAbstract<T> {

	private static final Logger LOGGER = Logger.getLogger(DaoAbstract.class);

	protected void populate(T objectVo, ResultSet rs) throws DaoException {
		try {
			HashMap<String, String> map = Utils.getMethods(objectVo);
			ResultSetMetaData metaData = rs.getMetaData();

			int ncolumns = metaData.getColumnCount();
			for (int i = 1; i <= ncolumns; i++) {
				// A column named codUsuario gives the key SETCODUSUARIO. Columns without a
				// matching entry are skipped.
				String metodo = "SET" + metaData.getColumnName(i).toUpperCase();
				String setMethodStr = map.get(metodo);

				if (setMethodStr != null) {
					Class<Object>[] clazzParameters = Utils.getParameterTypes(objectVo, setMethodStr);
					Method setMethod = objectVo.getClass().getMethod(setMethodStr, clazzParameters);
					Object[] objects = getReturnObject(setMethod, rs, i);
					// A null value skips the call, so the bean keeps its own default. This
					// includes a parameter type with no branch in getReturnObject, whose element
					// stays null.
					if (objects[0] != null) {
						setMethod.invoke(objectVo, objects);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoException(e);
		}
	}

	@SuppressWarnings("rawtypes")
	private Object[] getReturnObject(Method method, ResultSet rs, int i) throws Exception {
		Object[] objectParameters = null;
		if (method != null && method.getParameterTypes().length == 1) {
			objectParameters = new Object[method.getParameterTypes().length];
			Class clazz = method.getParameterTypes()[0];
			// Compares type names, so each branch covers both the primitive and its wrapper.
			if (clazz.getName().equals("int") || clazz.getName().equals("java.lang.Integer")) {
				try {
					// JDBC getInt returns 0 for SQL NULL, so a null integer column sets 0 rather
					// than being skipped; getLong and getDouble below behave the same way.
					objectParameters[0] = rs.getInt(i);
				} catch (Exception e) {
					objectParameters[0] = null;
				}
			} else if (clazz.getName().equals("char") || clazz.getName().equals("java.lang.Character")) {
				// A null or empty column gives null, which leaves the bean's default.
				String s = rs.getString(i);
				objectParameters[0] = s == null || s.isEmpty() ? null : s.charAt(0);
			} else if (clazz.getName().equals("long") || clazz.getName().equals("java.lang.Long")) {
				objectParameters[0] = rs.getLong(i);
			} else if (clazz.getName().equals("double") || clazz.getName().equals("java.lang.Double")) {
				objectParameters[0] = rs.getDouble(i);
			} else if (clazz.getName().equals("java.lang.String")) {
				objectParameters[0] = rs.getString(i);
			} else if (clazz.getName().equals("java.util.Date")) {
				objectParameters[0] = rs.getDate(i);
			} else if (clazz.getName().equals("java.sql.Date")) {
				objectParameters[0] = rs.getDate(i);
			} else if (clazz.getName().equals("java.sql.Time")) {
				objectParameters[0] = rs.getTime(i);
			}
		}
		return objectParameters;
	}

	public List<T> list(Query query, Class<T> clazz) throws DaoException  {
		// With no rows, the shared immutable empty list is returned, so callers must not add to
		// it. A new ArrayList is created only on the first row.
		List<T> list = Collections.emptyList();
		ResultSet rs = null;
		try {
			rs = query.executeQuery();
			while (rs.next()) {
				if (list.isEmpty())
					list = new ArrayList<T>();
				T bean = clazz.newInstance();
				populate(bean, rs);
				list.add(bean);
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoException(e);			
		} finally {
			// Closes the statement and result set even when mapping a row fails.
			query.close(rs);
		}
		return list;
	}

	protected void close(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			LOGGER.error(e.getMessage(), e);
		}

	}
}
