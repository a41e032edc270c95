/*
 * Kinds of access point; NDF is the fallback used by LocalAcesso.
 */
package br.com.belnolia.model;

public enum TipoLocalAcesso {
    PORTA, CATRACA, CANCELA, COFREPORTA, NDF
}
