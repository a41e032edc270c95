/*
 * Mutable record of one time band, holding its code, start and end times and access point id, plus
 * the command action passed up to Espelho.
 */
package br.com.belnolia.model;

import br.com.belnolia.facade.enums.TipoAcaoComando;

public class EspelhoFaixaHoraria extends Espelho {

    private String codigo;
    /**
     * Start and end are kept as strings, with no check on their format or their order.
     */
    private String horaInicio;
    private String horaFim;
    private Integer idLocalAcesso;

    /**
     * Leaves every field of this class null; only the action is set.
     */
    public EspelhoFaixaHoraria(TipoAcaoComando acaoToLista) {
        super(acaoToLista);
    }

    public EspelhoFaixaHoraria(String codigo, String horaInicio, String horaFim, Integer idLocalAcesso, TipoAcaoComando acaoToLista) {
        super(acaoToLista);
        this.codigo = codigo;
        this.horaInicio = horaInicio;
        this.horaFim = horaFim;
        this.idLocalAcesso = idLocalAcesso;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public Integer getIdLocalAcesso() {
        return idLocalAcesso;
    }

    public void setIdLocalAcesso(Integer idLocalAcesso) {
        this.idLocalAcesso = idLocalAcesso;
    }
}
