/*
 * Mirror entry for a time zone at an access point, holding arrays of EspelhoFaixaHoraria grouped
 * under an Integer index. Equality and hashing use only id and idLocalAcesso, so entries with
 * different time bands still match.
 */
package br.com.belnolia.model;

import br.com.belnolia.facade.enums.TipoAcaoComando;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class EspelhoZonaTempo extends Espelho {
    private String id;
    private Integer idLocalAcesso;
    private Integer idZonaTempo;    
    /**
     * Keyed by the index passed to setEspelhoFaixasHoraria; a second put under the same index
     * replaces the earlier array.
     */
    private Map<Integer, EspelhoFaixaHoraria[]> espelhoFaixasHoraria = new HashMap<>();
    
    public EspelhoZonaTempo(TipoAcaoComando acaoToLista) {
        super(acaoToLista);
    }
    
    public Integer getIdLocalAcesso() {
        return idLocalAcesso;
    }
    
    public void setIdLocalAcesso(int idLocalAcesso) {
        this.idLocalAcesso = idLocalAcesso;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public Integer getIdZonaTempo() {
        return idZonaTempo;
    }
    
    public void setIdZonaTempo(Integer idZonaTempo) {
        this.idZonaTempo = idZonaTempo;
    }
    
    public EspelhoFaixaHoraria[] getEspelhoFaixasHoraria(Integer index) {
        // Returns null for an index that was never set.
        return espelhoFaixasHoraria.get(index);
    }
    
    public void setEspelhoFaixasHoraria(Integer index, EspelhoFaixaHoraria[] faixaHoraria) {
        this.espelhoFaixasHoraria.put(index,faixaHoraria);
    }
    
    /**
     * Returns the internal map itself, so callers' changes alter this entry.
     */
    public Map<Integer, EspelhoFaixaHoraria[]> getEspelhoDias(){
        return this.espelhoFaixasHoraria;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof EspelhoZonaTempo))
           return false;
        EspelhoZonaTempo ezt = (EspelhoZonaTempo) obj;
        // An entry without id or access point code equals nothing, itself included. idLocalAcesso
        // starts null and is only set through the int setter.
        if(ezt.getId() == null || id == null || ezt.getIdLocalAcesso() == null || getIdLocalAcesso() == null)
           return false;
        return ezt.getId().equals(this.id) && ezt.getIdLocalAcesso().intValue() == this.idLocalAcesso.intValue();
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, idLocalAcesso);
    }
}
