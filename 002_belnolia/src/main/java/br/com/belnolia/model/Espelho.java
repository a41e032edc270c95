/*
 * Base for the mirror entries, holding the command action that applies to the entry.
 */
package br.com.belnolia.model;

import br.com.belnolia.facade.enums.TipoAcaoComando;

public class Espelho {
    private TipoAcaoComando acaoToLista;
    
    public Espelho(TipoAcaoComando acaoToLista) {
        this.acaoToLista = acaoToLista;
    }
    
    public TipoAcaoComando getAcaoToLista() {
        return acaoToLista;
    }
    
    public void setAcaoToLista(TipoAcaoComando acaoToLista) {
        this.acaoToLista = acaoToLista;
    }    
}
