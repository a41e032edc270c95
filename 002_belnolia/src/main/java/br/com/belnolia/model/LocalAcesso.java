/*
 * Describes one access point: its code, address and port, kind, turnstile rotation settings,
 * readers and configuration state. Both constructors read defaults from Properties:
 * facilityCodeParSaida always, and the kind only when a code is given. The rotation helpers decode
 * the giro and tipoGiro pair into a fixed direction or a direction-control mode. Those helpers and
 * mudaStatus unbox Integer fields, so they throw NullPointerException until the fields are set.
 */
package br.com.belnolia.model;

import br.com.belnolia.utils.Properties;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class LocalAcesso {
    private Integer codigo;
    private String descricao;
    private String ip;	
    private Integer configuraLocalAcesso;
    /**
     * Port 66 applies until setPort is called.
     */
    private Integer port = 66;
    private boolean facilityCodeParSaida;
    private String enviaConfigOffLine;
    /**
     * NDF is the kind for the no-argument constructor and for any unrecognized string given to
     * setTipo.
     */
    private TipoLocalAcesso tipo = TipoLocalAcesso.NDF;
    private String mensagemOK;
    private String mensagemNegada;
    private Integer giro, tipoGiro, checkFluxo;
    private Integer intervaloVerde, intervaloVermelho;
    private List<Leitora> leitoras;
    private Calendar ultimaConfigOrdenada; 
    private Calendar ultimaConfigNaoOrdenada;
    /**
     * Both constructors start this at false.
     */
    private boolean configurando;
    
    public LocalAcesso(Integer codigo, String descricao, String ip) {
        this.configurando = false;
        this.codigo = codigo;
        this.descricao = descricao;
        this.ip = ip;
        // The kind is looked up by code, not taken from the caller.
        this.tipo = Properties.getTipoLocalAcesso(codigo);
        init();
    }
    
    public String getMensagemOK() {
        return mensagemOK;
    }

    public void setMensagemOK(String mensagemOK) {
        this.mensagemOK = mensagemOK;
    }

    public String getMensagemNegada() {
        return mensagemNegada;
    }

    public void setMensagemNegada(String mensagemNegada) {
        this.mensagemNegada = mensagemNegada;
    }       
    
    public LocalAcesso() {
        configurando = false;
        init();
    }
    
    
    private void init() {
        // Copies the global setting, so each new instance starts with the value Properties holds
        // when it is built.
        setFacilityCodeParSaida(Properties.isFacilityCodeParSaida());        
    }
    
    public Integer getCodigo() {
        return codigo;
    }
    
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }        
    
    public String getDescricao() {
        return descricao;
    }
    
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
    
    public String getIp() {
        return ip;
    }
    
    public void setIp(String ip) {
        this.ip = ip;
    }
    
    public void setPort(int port) {
        this.port = port;
    }
    
    public Integer getPort() {
        return port;
    }
    
    public void setConfiguraLocalAcesso(int config) {
        configuraLocalAcesso = config;
    }
    
    public Integer getConfiguraLocalAcesso() {
        return configuraLocalAcesso;
    }

    public void setFacilityCodeParSaida(boolean facilityCodeParSaida) {
        this.facilityCodeParSaida = facilityCodeParSaida;
    }

    public boolean isFacilityCodeParSaida() {
        return facilityCodeParSaida;
    }        

    public boolean enviaConfigOffLine() {
        // Throws NullPointerException if neither setter has run; any value other than "S" reads as
        // false.
        return enviaConfigOffLine.equals("S");
    }

    public void setEnviaConfigOffLine(String enviaConfigOffLine) {
        this.enviaConfigOffLine = enviaConfigOffLine;
    }
    
    public void setConfigOffLine(boolean enviaOff) {
        if(enviaOff)
            enviaConfigOffLine = "S";
        else
            enviaConfigOffLine = "N";
    }
    
    public void configuracaoRealizada() {
        // Zero marks the point as configured, overwriting whatever request value was stored.
        this.configuraLocalAcesso = 0;
    }

    public void setTipo(String tipo) {
        // valueOf is case-sensitive and throws on null or unknown names; both cases are caught and
        // give NDF, e.g. "porta" becomes NDF.
        try {
            this.tipo = TipoLocalAcesso.valueOf(tipo);
        }catch(Exception e) {
            this.tipo = TipoLocalAcesso.NDF;            
        }
    }
    
    public TipoLocalAcesso getTipo() {
        return tipo;
    }
    
    public boolean mudaStatus() {
        // True only when checkFluxo is 0.
        return this.checkFluxo == 0;
    }
    
    public String getSentidoFixo() {
        // giro 0 with tipoGiro 1 gives "E", giro 0 with tipoGiro 0 gives "S", and every other pair
        // gives null. For example, giro 1 and tipoGiro 0 returns null and is handled by
        // controlaSentidoHard instead.
        if(giro == 0 && tipoGiro == 1) {
            return "E";                
        }else {
        	if(giro == 0 && tipoGiro == 0) {
                    return "S";
                }else {
                    return null;
                }
        }
    }
    
    public boolean controlaSentidoSoft() {
        // With tipoGiro 0 or 1, giro 0 means a fixed direction, while giro 1 selects soft
        // (tipoGiro 1) or hard (tipoGiro 0) control.
        return giro == 1 && tipoGiro == 1;
    }
    
    public boolean controlaSentidoHard() {
        return giro == 1 && tipoGiro == 0;
    }

    public void setTipoGiro(Integer tipoGiro) {
        this.tipoGiro = tipoGiro;
    }

    public void setTipo(TipoLocalAcesso tipo) {
        this.tipo = tipo;
    }

    public void setGiro(Integer giro) {
        this.giro = giro;
    }

    public void setCheckFluxo(Integer checkFluxo) {
        this.checkFluxo = checkFluxo;
    }

    public Integer getIntervaloVerde() {
        return intervaloVerde;
    }

    public void setIntervaloVerde(Integer intervaloVerde) {
        this.intervaloVerde = intervaloVerde;
    }

    public Integer getIntervaloVermelho() {
        return intervaloVermelho;
    }

    public void setIntervaloVermelho(Integer intervaloVermelho) {
        this.intervaloVermelho = intervaloVermelho;
    }       

    @Override
    public boolean equals(Object obj) {        
        if(!(obj instanceof LocalAcesso))
            return false;
        LocalAcesso la = (LocalAcesso) obj;        
        // Two points are equal when both the address and the code match. A null address on the
        // argument, or a null code on either side, throws NullPointerException.
        return la.getIp().equals(this.getIp()) && la.getCodigo() == codigo.intValue();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(ip, codigo);
    }

    public void setLeitora(Leitora leitora) {
        // The list is created on the first add, so getLeitoras returns null for a point with no
        // readers.
        if(this.leitoras == null) {
            this.leitoras = new ArrayList<>();
        }
        this.leitoras.add(leitora);
    }
    
    public Collection<Leitora> getLeitoras() {
        // Returns the internal list, not a copy.
        return this.leitoras;
    }

    public Calendar getUltimaConfigOrdenada() {
        return ultimaConfigOrdenada;
    }

    public void setUltimaConfigOrdenada(Calendar ultimaConfigOrdenada) {
        this.ultimaConfigOrdenada = ultimaConfigOrdenada;
    }

    public Calendar getUltimaConfigNaoOrdenada() {
        return ultimaConfigNaoOrdenada;
    }

    public void setUltimaConfigNaoOrdenada(Calendar ultimaConfigNaoOrdenada) {
        this.ultimaConfigNaoOrdenada = ultimaConfigNaoOrdenada;
    }

    public boolean isConfigurando() {
        return configurando;
    }

    public void setConfigurando(boolean configurando) {
        this.configurando = configurando;
    }       
}
