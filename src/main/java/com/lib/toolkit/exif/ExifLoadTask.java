/*
 * Reads photo metadata for a queue of file paths on a background thread and produces one
 * PictureInfo per path. readPictureInfo derives the name from the path, reads JPEG metadata with
 * the metadata-extractor library, and copies IFD0 and SubIFD tags through the two apply methods.
 * It then fills gaps from Android's ExifInterface and trims the text fields. doInBackground sets
 * running and drains pathQueue from the front, publishing each path with its result and pausing 50
 * ms between files, until the queue is empty.
 */
package com.lib.toolkit.exif;

import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * 后台逐个读取队列中图片路径的exif信息
 */
public final class ExifLoadTask extends AsyncTask{

	private boolean cancelled = false;
	/**
	 * Set true by doInBackground; the processQueue loop keeps taking paths only while this is
	 * true.
	 */
	private boolean running = false;
	
	/**
	 * Raw Vector of path Strings, consumed from index 0 by processQueue; Vector's methods are
	 * synchronized, so adds from another thread interleave safely with each remove(0).
	 */
	public Vector pathQueue;
	private ProgressListener listener = null;
	
	public ExifLoadTask( ) {
		pathQueue = new Vector();
	}
	
	/**
	 * 读取相片信息 -- 取exif内的相片尺寸， 设备信息， 相片时间， 相机厂商， GPS信息 等
	 * @return 路径为null时返回null
	 */
	public static PictureInfo readPictureInfo(String filepath) {
		// A null path gives null, while a path that is not an existing file still gives a
		// PictureInfo with only path and name filled.
		if (filepath == null) return null;
		PictureInfo itm = new PictureInfo();
		itm.path = filepath;
		// Example: "/sdcard/DCIM/a.jpg" has its last slash at index 12, so name is "a.jpg"; a
		// trailing slash such as "/dir/" fails the length check and the whole path becomes the
		// name.
		int lastSlash = filepath.lastIndexOf("/");
		if (lastSlash != -1 && (lastSlash + 1) < filepath.length()) {//有/
			itm.name = filepath.substring(lastSlash+1);
		}
		else itm.name = filepath;
		
        File lFile;

        try
        {
            lFile = new File(filepath);
            // Returning here leaves fileSize at Value_Unknown.
            if (!(lFile.exists() && lFile.isFile())) return itm;

            // If this or any later step throws, control jumps to the catch and the item is
            // returned with only the fields set so far, again without a file size.
            Metadata lMetadata = JpegMetadataReader.readMetadata(lFile);

            // IFD0 is applied before SubIFD, so the metadata-extractor values are in place before
            // the ExifInterface pass, which mostly fills only fields still null or Value_Unknown.
            applyExifTags(lMetadata, itm);
                
            applyExifSubIfdTags(lMetadata, itm);
        
            String absolutePath = lFile.getAbsolutePath();
            if (absolutePath != null) {
            		ExifInterface exif = new ExifInterface(absolutePath);
                		// Unlike the fields below, fnumber is overwritten unconditionally,
                		// replacing any aperture string set from the SubIFD directory.
                		itm.fnumber = exif.getAttribute("FNumber");
                		if (itm.dateTime == null) itm.dateTime = exif.getAttribute("DateTime");
                		if (itm.exposure_time == null) itm.exposure_time = exif.getAttribute("ExposureTime");
                		if (itm.manufacturer == null) itm.manufacturer = exif.getAttribute("Make");
                		if (itm.device == null) itm.device = exif.getAttribute("Model");
                		// The default is Value_Unknown, so a missing tag keeps the
                		// dimension unknown.
                		if (itm.width == PictureInfo.Value_Unknown) itm.width = exif.getAttributeInt("ImageWidth", PictureInfo.Value_Unknown);
                		if (itm.height == PictureInfo.Value_Unknown) itm.height = exif.getAttributeInt("ImageLength", PictureInfo.Value_Unknown);
                		float[] latlonarr = new float[2]; 
                		// getLatLong fills the array as [latitude, longitude] and returns false
                		// when the GPS tags are absent, so both coordinates then stay at
                		// Value_Unknown.
                		boolean rs = exif.getLatLong(latlonarr);
                		if (rs) {
                			itm.latitude = latlonarr[0];
                			itm.longitude = latlonarr[1];
                		}
            }
            			
            		// Trimming happens after both sources have written, so values from either
            		// reader are normalised the same way.
            		if (itm.artist != null) itm.artist = itm.artist.trim();
            		if (itm.title != null) itm.title = itm.title.trim();
            		if (itm.dateTime != null) itm.dateTime = itm.dateTime.trim();
            		if (itm.device != null) itm.device = itm.device.trim();
            		if (itm.manufacturer != null) itm.manufacturer = itm.manufacturer.trim();
            		
            		if (itm.exif_ver != null) itm.exif_ver = itm.exif_ver.trim();
            		if (itm.exposure_time != null) itm.exposure_time = itm.exposure_time.trim();
            		if (itm.fnumber != null) itm.fnumber = itm.fnumber.trim();
            		if (itm.fnumber_max != null) itm.fnumber_max = itm.fnumber_max.trim();
            		if (itm.iso_speed != null) itm.iso_speed = itm.iso_speed.trim();
            		if (itm.programName != null) itm.programName = itm.programName.trim();
            		if (itm.white_balanceDesc != null) itm.white_balanceDesc = itm.white_balanceDesc.trim();
            		// Set last, so a size is recorded only when every earlier step succeeded.
            		itm.fileSize = lFile.length();
            }catch (Exception e) {
            	e.printStackTrace();
            }
            
        return itm;
	}
	
	/**
	 * Drains the queue in order and always returns null; each result reaches the UI side only
	 * through publishProgress.
	 */
	private Integer processQueue(){
		if (this.pathQueue != null) {
	            	  
	    		while(this.running && !this.pathQueue.isEmpty()) {
	    			// A null element passes through readPictureInfo as a null result and is still
	    			// published with its path.
	    			String path = (String) this.pathQueue.remove(0);
	    			PictureInfo value = ExifLoadTask.readPictureInfo(path);
	    			// Delivers the (path, PictureInfo) pair to onProgressUpdate on the UI thread.
	    			publishProgress(path, value);
	    			try{
	    				Thread.sleep(50);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	             }    
		 }
		return null;
	}

	/**
	 * Walks the tags of the first IFD0 directory and copies each recognised tag into itm by tag
	 * number; a MetadataException from getInt propagates to readPictureInfo's catch, skipping the
	 * remaining tags and the ExifInterface pass.
	 */
	private static void applyExifTags(Metadata metadata, PictureInfo itm) throws MetadataException {

        if (metadata == null || itm == null) return ;

        ExifIFD0Directory lDirectory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
        // With no IFD0 directory or no tags, itm is left unchanged.
        Collection tags = lDirectory == null ? null : lDirectory.getTags();

        if (tags == null || tags.isEmpty()) {
        	return;
        }
        for (final Iterator tagIterator = tags.iterator(); tagIterator.hasNext();) {
        	Tag tag = (Tag)tagIterator.next();
        	int tagType = tag.getTagType();

	        // 按EXIF标签号取值
	        switch (tagType)
	         {
	         	case ExifIFD0Directory.TAG_IMAGE_DESCRIPTION:
	         		itm.title = lDirectory.getString(tagType);
	        	 	break;
	         	case ExifIFD0Directory.TAG_MAKE:
	         		itm.manufacturer  =  lDirectory.getString(tagType);
	            	break;
	         	case ExifIFD0Directory.TAG_MODEL:
	         		itm.device  =  lDirectory.getString(tagType);
	                 break;
	         	case ExifIFD0Directory.TAG_X_RESOLUTION:
	         		itm.dpiHorizontal  =  lDirectory.getInt(tagType);
	        	 	break;
	         	case ExifIFD0Directory.TAG_Y_RESOLUTION:
	         		itm.dpiVertical  =  lDirectory.getInt(tagType);
	             	break;
	         	case ExifIFD0Directory.TAG_RESOLUTION_UNIT:
	         		itm.ResolveUnit  =  lDirectory.getInt(tagType);
	                 break;
	         	case ExifIFD0Directory.TAG_SOFTWARE:
	         		itm.programName  =  lDirectory.getString(tagType);
	                 break;
	         	case ExifIFD0Directory.TAG_DATETIME:
	         		itm.dateTime  =  lDirectory.getString(tagType);
	        	 	break;
	         	default:
	      			break;	         		                        
	        	 }
         }

    }	
	
	/**
	 * Same walk as applyExifTags over the first SubIFD directory, covering exposure, aperture,
	 * focal length, brightness and image size; exceptions propagate the same way.
	 */
	private static void applyExifSubIfdTags(Metadata metadata, PictureInfo itm) throws MetadataException {

        if (metadata == null || itm == null) return ;

        final ExifSubIFDDirectory directory = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
        final Collection tags = directory == null ? null : directory.getTags();

        if (tags == null || tags.isEmpty()) {
        	return;
        }
        for (final Iterator tagIterator = tags.iterator(); tagIterator.hasNext();) {
        	final Tag tag = (Tag)tagIterator.next();
        	final int tagType = tag.getTagType();
        	Log.v("jpg2", "get ");
	            // 按EXIF标签号取值
	            switch (tagType) {
	            case ExifSubIFDDirectory.TAG_BITS_PER_SAMPLE:
	            	itm.samplerate  =  directory.getInt(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_EXPOSURE_TIME:
	            	itm.exposure_time  =  directory.getString(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_ISO_EQUIVALENT:
	            	itm.iso_speed  =  directory.getString(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_EXIF_VERSION:
	                // The version tag is read as raw bytes and turned into text with the platform
	                // default charset, e.g. the bytes of "0230" become the string "0230".
	                itm.exif_ver = new String(directory.getByteArray(tagType));
	                break;
	            case ExifSubIFDDirectory.TAG_FOCAL_LENGTH:
	            	itm.focus_distance  =  directory.getInt(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_APERTURE:
	            	itm.fnumber  =  directory.getString(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_BRIGHTNESS_VALUE:
	            	itm.brightless  =  directory.getInt(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_MAX_APERTURE:
	            	itm.fnumber_max  =  directory.getString(tagType);
	            	break;
	            case ExifSubIFDDirectory.TAG_EXIF_IMAGE_WIDTH:
	                itm.width  =  directory.getInt(tagType);
	                break;
	            case ExifSubIFDDirectory.TAG_EXIF_IMAGE_HEIGHT:
	                itm.height  =  directory.getInt(tagType);
	                break;
	            case ExifSubIFDDirectory.TAG_35MM_FILM_EQUIV_FOCAL_LENGTH:
	                itm.focusDistance35mm  =  directory.getInt(tagType);
	                break;
	            default:
	                break;
	        }
             
        }
    }	
	
	@Override
	protected final Object doInBackground(Object... params) {
		// running must be true before processQueue starts, or its loop would exit at once.
		this.running = true;
		return this.processQueue();
	}
	
	@Override
	protected final void onPostExecute(Object result) {	
		// processQueue always returns null, so i is null here.
		Integer i = (Integer)result;
		super.onPostExecute(i);
	}
	
	
	@Override
	protected final void onProgressUpdate(Object... values) {	
		// Receives the values published by processQueue on the UI thread and passes them only to
		// the base class.
		super.onProgressUpdate(values);
	}
}
