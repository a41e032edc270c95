/*
 * Keeps image bytes and decodes them into an AWT image when asked.
 */
package br.com.belnolia.utils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Foto do usuário em bitmap.
 */
public class BMP {

	private final byte[] bytes;

	public BMP(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Decodes anew on each call; returns null when ImageIO finds no reader for the bytes, or when
	 * reading fails, in which case it first prints the stack trace.
	 */
	public Image getImage() {
		try {
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
