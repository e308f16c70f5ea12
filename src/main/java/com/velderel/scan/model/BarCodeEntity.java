package com.velderel.scan.model;

import java.io.Serializable;

/** A symbology the engine reads, with the engine parameter that switches it. */
public class BarCodeEntity implements Serializable {

	private final String name;
	private final int paramNum;

	public BarCodeEntity(String name, int paramNum) {
		this.name = name;
		this.paramNum = paramNum;
	}

	@Override
	public String toString() {
		// For example "QR Code(293)", the name with its engine parameter.
		return name + "(" + paramNum + ")";
	}
}
