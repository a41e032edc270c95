/*
 * Looks up one tag by codTag, selecting only habilitado and codTag, and always closes the
 * connection afterwards.
 */
package br.com.belnolia.dao;

import br.com.belnolia.dao.utils.Dao;
import br.com.belnolia.dao.utils.Query;
import br.com.belnolia.model.Tag;

import java.sql.SQLException;

public class TagDao extends Dao<Tag> {
	private static final StringBuffer sqlTag = new StringBuffer();

	static {
		// The left outer join keeps a tag that has no tagusuario rows. A tag linked several times
		// yields several identical rows.
		sqlTag.append("select t.habilitado, t.codTag \n")
				.append("\n from tag t left outer join tagusuario tu ")
				.append("\non tu.codtag = t.codtag where t.codtag = ?");
	}
	
	public Tag getTag(String codigo) throws SQLException {
		Tag tag = null;
		try {
			Query q = new Query(this.getConnection());
			q.append(sqlTag.toString());
			q.addParameter(codigo);
			tag = executeQuery(q, Tag.class);
		} finally {
			closeConnection();
		}
		return tag;
	}
}
