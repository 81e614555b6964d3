/*
 * Binds the native MTScaleAPI library through JNA, so Java code can run, query and cancel scale
 * tasks by task ID and pass parameters as XML strings.
 */
package com.mt.mtstar.task.group.scaletrans;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

public interface MtScaleKeyApi extends Library {
	
	
	public static final String JNA_LIBRARY_NAME = "MTScaleAPI";
	public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(MtScaleKeyApi.JNA_LIBRARY_NAME);
	/**
	 * Loading happens when the interface is first initialized, so a missing library fails on first
	 * use of any constant here.
	 */
	public static final MtScaleKeyApi INSTANCE = Native.loadLibrary(MtScaleKeyApi.JNA_LIBRARY_NAME, MtScaleKeyApi.class);
	

	public byte ExecuteTaskInFileW (WString taskID, WString taskPath, WString assignedScale, byte isAsync);
	
	public Pointer QueryTaskW(WString taskID);

	/**
	 * The returned pointer holds a wide-string result; callers read it and must pass it to Free.
	 */
	public Pointer ExecuteTaskInStringW (WString taskID, WString taskString, byte isAsync);
	
	public byte CancelTaskW(WString taskID);

	public Pointer QueryStatusW(WString taskID) ;

	public Pointer SetParamsInStringW(WString paramsXml);
	
	public void Free(Pointer ptr);
	
	public byte CloseProcess();
	
}
