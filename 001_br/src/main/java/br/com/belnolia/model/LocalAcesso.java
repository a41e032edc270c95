package br.com.belnolia.model;

/**
 * A controlled access point. ip is the key matched against the IPs in online and offline messages
 * and in the last-seen map.
 */
public class LocalAcesso {
    
    private String ip;
    private String descricao;
    private Integer codigo;
    private Integer leitora;
    private String tipoControladora;
    private Integer intervaloVerde;
    

    /**
     * codigo, leitora, tipoControladora and intervaloVerde stay null until set.
     */
    public LocalAcesso(String ip, String descricao){
        this.ip = ip;
        this.descricao = descricao;
    }
    
    /**
     * @return the descricao
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * @param descricao the descricao to set
     */
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the leitora
     */
    public Integer getLeitora() {
        return leitora;
    }

    /**
     * @param leitora the leitora to set
     */
    public void setLeitora(Integer leitora) {
        this.leitora = leitora;
    }

    /**
     * @return the tipoControladora
     */
    public String getTipoControladora() {
        return tipoControladora;
    }

    /**
     * @param tipoControladora the tipoControladora to set
     */
    public void setTipoControladora(String tipoControladora) {
        this.tipoControladora = tipoControladora;
    }

    /**
     * @return the intervaloVerde
     */
    public Integer getIntervaloVerde() {
        return intervaloVerde;
    }

    /**
     * @param intervaloVerde the intervaloVerde to set
     */
    public void setIntervaloVerde(Integer intervaloVerde) {
        this.intervaloVerde = intervaloVerde;
    }


    /**
     * @return the codigo
     */
    public Integer getCodigo() {
        return codigo;
    }

    /**
     * @param codigo the codigo to set
     */
    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }    
}
