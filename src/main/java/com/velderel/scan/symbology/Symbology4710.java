/*
 * Builds a new mutable list of the symbologies the SE4710 engine can read, each paired with the
 * engine parameter number that enables it. Every call returns a fresh ArrayList, so callers may
 * change it freely.
 */
package com.velderel.scan.symbology;

import com.velderel.scan.model.BarCodeEntity;

import java.util.ArrayList;
import java.util.List;

/** Symbologies of the SE4710 engine, with their enable parameter numbers. */
public class Symbology4710 {

	public static List<BarCodeEntity> getSymbology() {
		List<BarCodeEntity> list = new ArrayList<>();
		list.add(new BarCodeEntity("Code 39", 0));
		list.add(new BarCodeEntity("UPC-A", 1));
		list.add(new BarCodeEntity("UPC-E", 2));
		list.add(new BarCodeEntity("EAN-13", 3));
		list.add(new BarCodeEntity("EAN-8", 4));
		list.add(new BarCodeEntity("Discrete 2 of 5", 5));
		list.add(new BarCodeEntity("Interleaved 2 of 5", 6));
		list.add(new BarCodeEntity("Codabar", 7));
		list.add(new BarCodeEntity("Code 128", 8));
		list.add(new BarCodeEntity("Code 93", 9));
		list.add(new BarCodeEntity("Code 11", 10));
		list.add(new BarCodeEntity("MSI", 11));
		// The parameter numbers are not contiguous: 12 to 14 are skipped, and the later entries
		// jump to 292, 293, 294 and 574.
		list.add(new BarCodeEntity("PDF417", 15));
		list.add(new BarCodeEntity("Data Matrix", 292));
		list.add(new BarCodeEntity("QR Code", 293));
		list.add(new BarCodeEntity("MaxiCode", 294));
		list.add(new BarCodeEntity("Aztec", 574));
		return list;
	}
}
