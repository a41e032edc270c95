/*
 * Plain holder for the database URI, the driver class name and the pool's minimum and maximum
 * sizes; the sizes are 0 until set, and nothing checks that minPool does not exceed maxPool.
 */
package br.com.belnolia.utils;

/**
 * Configuração do banco lida de dataBase.xml.
 */
public class DBProperties {

	private String uri;
	private String classLoaderDriver;
	private int maxPool;
	private int minPool;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getClassLoaderDriver() {
		return classLoaderDriver;
	}

	public void setClassLoaderDriver(String classLoaderDriver) {
		this.classLoaderDriver = classLoaderDriver;
	}

	public int getMaxPool() {
		return maxPool;
	}

	public void setMaxPool(int maxPool) {
		this.maxPool = maxPool;
	}

	public int getMinPool() {
		return minPool;
	}

	public void setMinPool(int minPool) {
		this.minPool = minPool;
	}
}
