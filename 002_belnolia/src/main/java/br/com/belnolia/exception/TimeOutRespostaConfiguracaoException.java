/*
 * Checked exception that only carries a caller-supplied message to its superclass.
 */
package br.com.belnolia.exception;

public class TimeOutRespostaConfiguracaoException extends Exception {
	private static final long serialVersionUID = 8259816513255214360L;

	public TimeOutRespostaConfiguracaoException(String msg) {
		super(msg);
	}
}
