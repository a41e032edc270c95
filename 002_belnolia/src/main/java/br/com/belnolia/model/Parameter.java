package br.com.belnolia.model;

/**
 * Linha de ParametersServer; os parâmetros são lidos como mapa por ParameterDao.
 */
public class Parameter {
}
