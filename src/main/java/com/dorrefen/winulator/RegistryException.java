package com.dorrefen.winulator;

/** a key or value missing from a registry file */
public class RegistryException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message names the missing key, or the missing value and its key.
	 */
	public RegistryException(String message) {
		super(message);
	}
}
