package com.jalsaRex.remote;

/**
 * Holds the four image counts returned for one community code, all zero until filled, along with
 * the task that built it.
 */
public final class HaConfirmResult
{
	public	String	haCode;
	final HaImageStatusTask owner;
	public	int		uploaded;
	public	int		confirmed;
	public	int		unconfirmed;
	public	int		refused;
	
	public HaConfirmResult(HaImageStatusTask task)
	{
		this.owner = task;
		uploaded = confirmed = unconfirmed = refused = 0;
	}
}
