/*
 * Plain mutable record of a person's code, CPF, name, company and photo bytes, filled and read
 * through setters and getters with no validation; the photo array is stored and returned as the
 * same reference, so changes to it are shared.
 */
package br.com.belnolia.model;

/**
 * A pessoa mostrada no monitoramento.
 */
public class Usuario {

    private String codigo;
    private String cpf;
    private String nome;
    private String empresa;
    private byte[] foto;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public byte[] getFoto() {
        return foto;
    }

    public void setFoto(byte[] foto) {
        this.foto = foto;
    }
}
