/*
 * Checked exception that only wraps the underlying cause of a data-access failure.
 */
package br.com.belnolia.dao.utils;

public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	public DaoException(Throwable cause) {
		super(cause);
	}
}
