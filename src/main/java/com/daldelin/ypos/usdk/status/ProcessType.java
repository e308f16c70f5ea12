package com.daldelin.ypos.usdk.status;

/** A step on the way (Processing) or the end of an exchange (ProcessResult). */
public enum ProcessType {
	Processing,
	ProcessResult
}
