/*
 * Looks up one user by numeric code and fills a Usuario from the row plus a photo read through
 * Utils.readFotoUser, on a pooled connection handed back in finally.
 */
package br.com.belnolia.dao;

import br.com.belnolia.model.Usuario;
import br.com.belnolia.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UsuarioDao
{

  public static final String sql = "select * from usuario where codigo = ?";


  public Usuario getUsuario(String idUsuario)
  {
    // The caller gets this empty Usuario when no row matches or an SQLException is logged, never
    // null.
    Usuario user = new Usuario();
    Connection conn = null;
    try {
      conn = PoolConnection.getInstance().getConnection();
      PreparedStatement ps = conn.prepareStatement(sql);
      // A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not caught
      // here; finally still hands the connection back.
      ps.setInt(1, Integer.valueOf(idUsuario));
      ResultSet rs = ps.executeQuery();
      if (rs.next()) {
        user.setCpf(rs.getString("cpf"));
        user.setEmpresa(rs.getString("Empresa"));
        user.setNome(rs.getString("nome"));
        // codigo is copied from the argument string, not read from the row.
        user.setCodigo(idUsuario);
        try {
          // A photo read failure is only logged; the user is still returned with the row data.
          user.setFoto(Utils.readFotoUser(idUsuario));
        } catch (FileNotFoundException ex) {
          Logger.getLogger(UsuarioDao.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
          Logger.getLogger(UsuarioDao.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    } catch (SQLException ex) {
      Logger.getLogger(UsuarioDao.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      PoolConnection.getInstance().closeConnection(conn);
    }
    return user;
  }

}
