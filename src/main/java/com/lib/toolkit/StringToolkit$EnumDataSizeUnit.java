package com.lib.toolkit;

public enum StringToolkit$EnumDataSizeUnit
{
	BYTE,//1B
	KBYTE,//1KB
	MBYTE,//1MB
	GBYTE,//1GB
	TBYTE,//1TB
	PBYTE,//1PB
	EBYTE,//1EB
	ZBYTE,//1ZB
	YBYTE//1YB
}
