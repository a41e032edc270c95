/*
 * Card holder whose enabled flag is parsed from a string flag.
 */
package br.com.belnolia.model;

public class Cartao {

    private String codCartao;
    private boolean habilitado;

    public String getCodCartao() {
        return codCartao;
    }

    public void setCodCartao(String codCartao) {
        this.codCartao = codCartao;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    /**
     * True only for exactly "S"; null throws NullPointerException.
     */
    public void setHabilitado(String habilitado) {        
        this.habilitado = habilitado.equals("S");
    }
}
