/*
 * Singleton that picks DAO implementations per client and per access point. The private
 * constructor fixes the access DAO class once from Properties.isClienteBosque, and getAcessoDao
 * makes a new instance of that class on every call. getUsuarioDao returns a new user DAO chosen by
 * the type of the given LocalAcesso.
 */
package br.com.belnolia.dao.utils;

import br.com.belnolia.dao.AbstractAcessoDao;
import br.com.belnolia.dao.AbstractUsuarioDao;
import br.com.belnolia.dao.AcessoDao;
import br.com.belnolia.dao.UsuarioDao;
import br.com.belnolia.dao.bosque.AcessoDaoBosque;
import br.com.belnolia.dao.bosque.UsuarioDaoBosque;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;

import org.apache.log4j.Logger;

public class FactoryDao {
	
	private static final FactoryDao FACTORY = new FactoryDao(); 
	private static final Logger LOGGER = Logger.getLogger(FactoryDao.class);
	private final Class<? extends AbstractAcessoDao> ACESSODAOCLASS;

	
	private FactoryDao() {
		if (Properties.isClienteBosque()) {
			ACESSODAOCLASS = AcessoDaoBosque.class;
		} else {
			ACESSODAOCLASS = AcessoDao.class;
		}
	}
	
	/**
	 * Recupera a instância única de FactoryDao.
	 * 
	 * @return FactoryDao
	 */
	public static FactoryDao getInstance() {
		return FACTORY;
	}
	
	public AbstractUsuarioDao getUsuarioDao(LocalAcesso la) {
		
		// Only CANCELA gets UsuarioDaoBosque; PORTA, CATRACA and any other type get UsuarioDao. A
		// null la or null tipo throws NullPointerException.
		switch (la.getTipo()) {
		case PORTA:
			return new UsuarioDao();
		case CANCELA:
			return new UsuarioDaoBosque();
		case CATRACA:
			return new UsuarioDao();
		default:
			return new UsuarioDao();
		}
		
	}
	
	/**
	 * A classe criada é baseada no 'Properties.isClienteBosque'.
	 * Cria uma instância para a classe que possui a regra do cliente.
	 * @return AcessoDao
	 */
	public AbstractAcessoDao getAcessoDao () {
		try {
			// Needs an accessible no-argument constructor. On failure the error is logged and null
			// is returned, so callers must check for it.
			return ACESSODAOCLASS.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			LOGGER.error(e.getMessage(), e);
		}
		return null;
	}

}
