/*
 * Abstract base whose only member is an enum of operation kinds: modify, delete, nothing.
 */
package com.lib.Data.Updateable;

public abstract class UpdateableObject {
	
	public enum EOperationType{
		MODIFY,
		DELETE,
		NOTHING,
	}
	
}
