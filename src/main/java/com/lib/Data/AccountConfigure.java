/*
 * Holds one user's login details and stores them as a single Java-serialized object in a file
 * located through GeneralToolkit. Whenever a password is set, an MD5 digest from StringToolkit is
 * kept alongside it, so callers can match credentials by digest through the two-argument equals.
 * load copies the stored fields into this instance rather than returning the stored copy, and save
 * writes the whole instance.
 */
package com.lib.Data;

import android.content.Context;

import com.lib.Data.marker.DataMarker;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.StringToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AccountConfigure implements DataMarker, Serializable {
	public String userName, phoneNumber;
	private String passWord, pwd_md5 = "";
	public boolean isBinded;
	
	public AccountConfigure() {
		userName = phoneNumber = "";
		passWord = pwd_md5 = "";
		isBinded = false;
	}
	
	public AccountConfigure(String name, String pwd, String phone) {
		userName = name;
		passWord = pwd;
		phoneNumber = phone;
		// A null password leaves pwd_md5 at its "" initializer; isBinded keeps its default of
		// false.
		if (passWord != null) 
			pwd_md5 = StringToolkit.md5(passWord);
	}
	
	public void clear() {
		userName = phoneNumber = "";
		passWord = pwd_md5 = "";
		isBinded = false;
	}
	
	/**
	 * An overload, not Object.equals: it matches only when both arguments are non-null, name
	 * equals userName and the given digest equals the stored MD5 rather than the plain password.
	 */
	public boolean equals(String name, String pwd_md5) {
		return name != null && pwd_md5 != null && name.equals(userName) && pwd_md5.equals(this.pwd_md5);
	}
	
	public String getPassword(boolean ismd5) {
		return ismd5 ? pwd_md5 : passWord;
	}
	
	@Override
	public AccountConfigure load(Context context, String filename) {
		// A null filename returns null, while a null result from loadObject clears this instance
		// and still returns it.
		if (filename == null) return null;
		AccountConfigure saved = (AccountConfigure)GeneralToolkit.loadObject(GeneralToolkit.getFilesDirPath(context)+filename);
		if (saved == null) {
			clear();
			return this;
		}
		userName = saved.userName;
		passWord = saved.passWord;
		pwd_md5 = saved.pwd_md5;
		phoneNumber = saved.phoneNumber;
		isBinded = saved.isBinded;
	    return this;
	}
	
	@Override
	public void save(Context context, String filename) {
		try {
			File file = GeneralToolkit.getFilesFile(context, filename, true);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(this);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setPassWord(String pwd) {
		passWord = pwd;
		// Keeps the digest in step with the password, and null resets the digest to "".
		if (passWord != null)
			pwd_md5 = StringToolkit.md5(passWord);
		else 
			pwd_md5 = "";
	}
	
}
