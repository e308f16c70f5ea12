package com.tormerix.commu.define;

/** Marker for a host object that packs and unpacks the messages Commu carries. */
public interface DataProcessListener {
}
