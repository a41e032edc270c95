/*
 * Plain holder linking an antenna's facility value and direction to an access point code, with no
 * conversion applied in getters or setters.
 */
package br.com.belnolia.model;

public class Antena {
    private Integer CodLocalAcesso;
    private String facilityAntena;
    private String sentido;
    
    public Integer getCodLocalAcesso() {
        return CodLocalAcesso;
    }
    
    public void setCodLocalAcesso(Integer CodLocalAcesso) {
        this.CodLocalAcesso = CodLocalAcesso;
    }
    
    public String getFacilityAntena() {
        return facilityAntena;
    }
    
    public void setFacilityAntena(String facilityAntena) {
        this.facilityAntena = facilityAntena;
    }
    
    public String getSentido() {
        return sentido;
    }
    
    public void setSentido(String sentido) {
        this.sentido = sentido;
    }       
}
