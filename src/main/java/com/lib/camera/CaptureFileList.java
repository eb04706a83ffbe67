/*
 * Keeps an ordered, serializable list of CaptureFileData and persists it whole with Java object
 * serialization. save records the destination in path before writing, so a list read back with
 * load knows its own file, and clear later deletes that file. Adding, removing and clearing are
 * synchronized on the list, but reads are not, and getAll hands out the live Vector itself.
 */
package com.lib.camera;

import com.lib.toolkit.GeneralToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class CaptureFileList implements Serializable {
	private Vector datas = new Vector();
	private String path = "";
	
	public static CaptureFileList load( String src ) {
		CaptureFileList rv = null;
		if( src != null )
			rv = (CaptureFileList)GeneralToolkit.loadObject(src);
		return rv;
	}
	
	/**
	 * Replaces any existing file and then writes the whole object graph. Failures are only
	 * printed, so the caller cannot tell that a list went unsaved.
	 */
	public static void save( String dest_path , CaptureFileList src ) {
		if( dest_path != null && src != null ) {
			src.path = dest_path;
			try {
				File dest = new File(dest_path);
				if( dest.exists() && dest.isFile() ) {
					dest.delete();
					dest = new File(dest_path);
				}
				dest.createNewFile();
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dest));
				oos.writeObject(src);
				oos.flush();
				oos.close();
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds the other list's entries by reference. A null or empty list changes nothing.
	 */
	public void append( CaptureFileList lst ) {
		if( lst != null && !lst.isEmpty() ) {
			if( this.datas == null )
				this.datas = new Vector();
			this.datas.addAll(lst.getAll());
		}
	}
	
	/**
	 * Returns null rather than throwing for an index outside 0..size-1.
	 */
	public CaptureFileData get( int index ) {
		return this.datas != null && index >= 0 && index < this.datas.size() ? (CaptureFileData)this.datas.elementAt(index) : null;
	}
	
	public void save( String path ) {
		if( path != null )
			CaptureFileList.save(path, this);
	}
	
	/**
	 * clear(true) also deletes each entry's file at its path and goes on past entries that fail;
	 * clear() or clear(false) only empties the list. Either way, the file last used by save is
	 * removed.
	 */
	public synchronized void clear( boolean... cfg ) {
		if( cfg != null && cfg.length > 0 ) {
			if( cfg[0] ) {
				CaptureFileData cfd;
				for( Iterator itor = this.datas.iterator() ; itor.hasNext() ; ) {
					cfd = (CaptureFileData)itor.next();
					try {
						if( cfd.path != null ) {
							File file = new File(cfd.path);
							if( file.exists() && file.isFile() ) {
								file.delete();
							}
						}
					} catch( Exception ex ) {
						ex.printStackTrace();
					}
				}
			}
		}
		this.datas.clear();
		
		File dest = new File(this.path);
		if( dest.exists() && dest.isFile() )
			dest.delete();
	}
	
	public Vector getAll() {
		return this.datas;
	}
	
	public synchronized void remove( int index ) {
		if( index >= 0 && index < this.datas.size() ) {
			this.datas.remove(index);
		}
	}
	
	public synchronized void remove( CaptureFileData dt ) {
		if( dt != null ) {
			this.datas.remove(dt);
		}
	}
	
	public boolean isEmpty() {
		return this.datas == null ? true : this.datas.isEmpty();
	}
	
	public synchronized void addItem( CaptureFileData fd ) {
		if( fd != null )		
			this.datas.add(fd);
	}
	
	public int size() {
		return this.datas == null ? 0 : this.datas.size();
	}
	
	public String toString() {
		StringBuffer rv = new StringBuffer();
		if( this.datas != null ) {
			CaptureFileData cfd;
			for( Iterator itor = this.datas.iterator() ; itor.hasNext() ; ) {
				cfd = (CaptureFileData)itor.next();
				rv.append(cfd.toString()).append("\n");
			}
		}
		return rv.toString();
	}
	
	public String getPath() {
		return this.path;
	}
}
