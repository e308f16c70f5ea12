/*
 * Carries scanner identity, status and supported symbologies across processes as a Parcelable.
 * writeToParcel and the private Parcel constructor write and read the fields in the same fixed
 * order, and CREATOR rebuilds instances on the receiving side.
 */
package com.velderel.scan.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.velderel.scan.model.BarCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class ScannerInfo implements Parcelable {

	/**
	 * These defaults apply only to instances built with the no-argument constructor until setters
	 * overwrite them; a parceled copy takes every value from the Parcel.
	 */
	private int scannerID = 3;
	private int scannerStatus = 1;
	private int scannerType =1;
	private String scannerName ="";
	private String scannerVersion="";
	
	private List<BarCodeEntity> symbologies=new ArrayList<>();
	
	public ScannerInfo() {
	}
	
	private ScannerInfo(Parcel p) {
		readFromParcel(p);
	}
	
	/**
	 * The order must match writeToParcel exactly (ID, type, name, version, status, then the list);
	 * reading out of order would shift every later value.
	 */
	private void readFromParcel(Parcel p) {
		scannerID = p.readInt();
		scannerType = p.readInt();;
		scannerName = p.readString();;
		scannerVersion = p.readString();;
		scannerStatus = p.readInt();
		symbologies=new ArrayList<>();
		// readList needs a class loader to rebuild BarCodeEntity elements, and a fresh list is
		// made first so readList fills an empty one.
		p.readList(symbologies, BarCodeEntity.class.getClassLoader());
	}


	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
    	parcel.writeInt(scannerID);
    	parcel.writeInt(scannerType);
    	parcel.writeString(scannerName);
    	parcel.writeString(scannerVersion);
    	parcel.writeInt(scannerStatus);
    	// writeList writes each element by its Parcel-supported type, so every BarCodeEntity must
    	// be writable by Parcel for this to succeed.
    	parcel.writeList(symbologies);
    	
	}
	
	public static final Parcelable.Creator<ScannerInfo> CREATOR = new Parcelable.Creator<ScannerInfo>() {

		@Override
		public ScannerInfo createFromParcel(Parcel parcel) {
			return new ScannerInfo(parcel);

		}
		@Override
		public ScannerInfo[] newArray(int size) {

			return new ScannerInfo[size];
		}

	};


	public int getScannerID() {
		return scannerID;
	}

	public void setScannerID(int scannerID) {
		this.scannerID = scannerID;
	}

	public int getScannerType() {
		return scannerType;
	}

	public void setScannerType(int scannerType) {
		this.scannerType = scannerType;
	}

	public String getScannerName() {
		return scannerName;
	}

	public void setScannerName(String scannerName) {
		this.scannerName = scannerName;
	}

	public String getScannerVersion() {
		return scannerVersion;
	}

	public void setScannerVersion(String scannerVersion) {
		this.scannerVersion = scannerVersion;
	}

	public int getScannerStatus() {
		return scannerStatus;
	}

	public void setScannerStatus(int scannerStatus) {
		this.scannerStatus = scannerStatus;
	}

	public List<BarCodeEntity> getSymbologies() {
		return symbologies;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getSymbologies.
	 */
	public void setSymbologies(List<BarCodeEntity> symbologies) {
		this.symbologies = symbologies;
	}

	public static Parcelable.Creator<ScannerInfo> getCreator() {
		return CREATOR;
	}

	@Override
	public String toString() {
		return "ScannerInfo [scannerType=" + scannerType + ", scannerName=" + scannerName + ", scannerVersion="
				+ scannerVersion + ", scannerStatus=" + scannerStatus + ", symbologies=" + symbologies + "]";
	}
	
	
}
