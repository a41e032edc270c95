/*
 * Singleton that maps an access point's type to a checker. Each call creates a new object, because
 * checkers keep the current message and access point in fields.
 */
package br.com.belnolia.facade;

import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.model.LocalAcesso;

import org.apache.log4j.Logger;

public class FactoryCriticaAcesso {
	private static final Logger LOGGER = Logger.getLogger(FactoryCriticaAcesso.class);
	private static final FactoryCriticaAcesso FACTORY = new FactoryCriticaAcesso();

	private FactoryCriticaAcesso() {
	}

	public CriticaAcessoAbstract getCriticaAcesso(LocalAcesso la) {
		try {
			// Unmatched types, and any exception such as a null type reaching the switch, fall
			// back to the door checker.
			switch (la.getTipo()) {
			case PORTA:
				return new CriticaAcessoPorta();
			case CANCELA:
				return new CriticaAcessoCancela();
			case CATRACA:
				return new CriticaAcessoCatraca();
			case COFREPORTA:
				return new CriticaAcessoCofrePorta();
			}
			return new CriticaAcessoPorta();
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error(e.getMessage(), e);
		}
		return new CriticaAcessoPorta();
	}

	public static FactoryCriticaAcesso getInstance() {
		return FACTORY;
	}
}
