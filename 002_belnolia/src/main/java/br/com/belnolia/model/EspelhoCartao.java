/*
 * Mirror entry for one card at one access point, carrying its user, reader, time-zone code and the
 * command action from Espelho. Identity comes only from the card code and the access point code.
 * This lets hash-based collections treat two entries for the same card and point as one, whatever
 * their other fields hold.
 */
package br.com.belnolia.model;

import br.com.belnolia.facade.enums.TipoAcaoComando;

import java.util.Objects;

public class EspelhoCartao extends Espelho {
    private Integer codigoLocalAcesso;
    private Integer codigoUsuario; 
    private String codZonaTempoFirm; 
    private String codCartao;
    private String codigoLeitora;

    public EspelhoCartao(String codCartao, Integer codigoUsuario, Integer codigoLocalAcesso, String codigoLeitora, String codZonaTempoFirm, TipoAcaoComando acaoToLista) {
        super(acaoToLista);
        this.codCartao = codCartao;
        this.codigoUsuario = codigoUsuario;
        this.codigoLocalAcesso = codigoLocalAcesso;
        this.codZonaTempoFirm = codZonaTempoFirm;
        this.codigoLeitora = codigoLeitora;
    }
    
    public Integer getCodigoLocalAcesso() {
        return codigoLocalAcesso;
    }
    
    public void setCodigoLocalAcesso(Integer codigoLocalAcesso) {
        this.codigoLocalAcesso = codigoLocalAcesso;
    }
    
    public Integer getCodigoUsuario() {
        return codigoUsuario;
    }
    
    public void setCodigoUsuario(Integer codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }       
    
    public String getCodZonaTempoFirm() {
        // A null zone code is replaced by "000" and stored, so from then on the field itself holds
        // "000".
        if(this.codZonaTempoFirm == null) {
            this.codZonaTempoFirm = "000";
        }
        return codZonaTempoFirm;
    }
    
    public void setCodZonaTempoFirm(String codZonaTempoFirm) {
        this.codZonaTempoFirm = codZonaTempoFirm;
    }

    public String getCodCartao() {
        return codCartao;
    }

    public void setCodCartao(String codCartao) {
        this.codCartao = codCartao;
    }

    public String getCodigoLeitora() {
        return codigoLeitora;
    }

    public void setCodigoLeitora(String codigoLeitora) {
        this.codigoLeitora = codigoLeitora;
    }
    
    @Override
    public boolean equals(Object obj) {
        // If either side is missing the card code or the access point code, the result is false.
        // That includes comparing an entry with itself, so such entries never match in a set.
        if(!(obj instanceof EspelhoCartao))
            return false;
        EspelhoCartao ec = (EspelhoCartao)obj;
        if(ec.getCodCartao() == null || ec.getCodigoLocalAcesso() == null || getCodCartao() == null || getCodigoLocalAcesso() == null)
            return false;
        // Comparing with intValue avoids Integer reference equality, which can fail for equal
        // values outside the small boxed cache.
        return ec.getCodCartao().equals(this.codCartao) && ec.getCodigoLocalAcesso().intValue() == this.codigoLocalAcesso.intValue();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so changing either one while the entry is in a
        // HashSet or HashMap leaves it under the wrong hash.
        return Objects.hash(codCartao, codigoLocalAcesso);
    }      
}
