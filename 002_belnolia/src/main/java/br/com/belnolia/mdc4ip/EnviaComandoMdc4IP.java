/*
 * Generic base for batch commands: each subclass formats a list in addList, add wraps one item in
 * a single-element list, and descricao holds a label that subclasses set.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;

import java.util.ArrayList;
import java.util.List;

public abstract class EnviaComandoMdc4IP<T> extends EnviaComando {
	public EnviaComandoMdc4IP(LocalAcesso l) {
		super(l);
	}
	
	public abstract void addList(List<T> list);
	
	public void add(T object) {
		final List<T> list = new ArrayList<T>();
		list.add(object);
		addList(list);
	}

	protected String descricao;
	public String getDescricao() {
		return descricao;
	}
}
