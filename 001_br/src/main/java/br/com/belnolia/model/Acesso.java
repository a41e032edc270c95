/*
 * Holds one access event for display: place, date-time string, card code, block reason and a
 * released flag, plus an optional Usuario. The user-derived getters return an empty string, or
 * null for the photo, when no Usuario was set, so an event without a known user can still be
 * shown.
 */
package br.com.belnolia.model;

public class Acesso {
    
    private String localAcesso;
    private String liberado;
    private String motivoBloqueio;
    private String dataHora;
    private Usuario user;
    private String codCartao;
    
    
    public String getCodigo(){
        if(user == null)
            return "";
        
        return user.getCodigo();
    }
    public String getCpf(){
        if(user == null)
            return "";
        
        return user.getCpf();
    }

    public String getLiberado() {
        // Only "N", in any case, maps to "Não" and every other value maps to "Sim". liberado must
        // be set before this is called, since a null value throws here.
        return liberado.equalsIgnoreCase("N") ? "Não" : "Sim";
    }

    public void setLiberado(String liberado) {
        this.liberado = liberado;
    }

    public String getLocalAcesso() {
        return localAcesso;
    }

    public void setLocalAcesso(String localAcesso) {
        this.localAcesso = localAcesso;
    }

    public String getMotivoBloqueio() {
        return motivoBloqueio;
    }

    public void setMotivoBloqueio(String motivoBloqueio) {
        this.motivoBloqueio = motivoBloqueio;
    }

    public String getNome(){
        if(user == null)
            return "";
        
        return user.getNome();
    }
    
    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }
    
    public String getEmpresa(){
        if(user == null)
            return "";
        
        return user.getEmpresa();
    }
    
    public byte[] getFoto(){
        if(user == null)
            return null;
        
        return user.getFoto();
    }
    
    public void setUsuario(Usuario user){
        this.user = user;
    }

    public String getCodCartao() {
        return codCartao;
    }

    public void setCodCartao(String codCartao) {
        this.codCartao = codCartao;
    }
}
