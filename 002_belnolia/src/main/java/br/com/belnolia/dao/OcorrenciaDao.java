/*
 * Loads every ocorrencia row into a ConcurrentHashMap keyed by codigo, and always closes the
 * result set and connection.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Ocorrencia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OcorrenciaDao extends Dao<Ocorrencia> {
public Map<Integer , Ocorrencia> getTabelaOcorrencia() throws SQLException {
	Map<Integer, Ocorrencia> map = new ConcurrentHashMap<Integer, Ocorrencia>();
	ResultSet rs = null;
	try {
		rs = new Query(getConnection())
				.append("Select * from ocorrencia")
				.executeQuery();
		while(rs.next()) {
			Ocorrencia o = new Ocorrencia();
			o.setCodigo(rs.getInt("codigo"));
			o.setDescricao(rs.getString("descricao"));
			// Only the first character of permissao is kept. An empty string throws
			// ArrayIndexOutOfBoundsException, and a null one throws NullPointerException.
			o.setPermissao(rs.getString("permissao").toCharArray()[0]);
			o.setMensagem(rs.getString("mensagem"));
			// If codigo repeats, the later row replaces the earlier one.
			map.put(o.getCodigo(), o);
		}
	}
	finally {
		close(rs);
		closeConnection();
	}
	return map;
}
}
