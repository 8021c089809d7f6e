/*
 * Holds the parameters for one face image request: its type, name, source, an int placeholder
 * value, an optional url, size bounds and a caller tag. The constructor stores each argument as
 * given in package-private fields, and toString builds a colon-separated text form from them.
 */
package com.zenmedor.shike.common;

public class FaceRecord {

	  PhotoLoader.FaceSource faceSource;
	  String name;
	  PhotoLoader.FaceType faceType;
	  int placeholderResId;
	  String url; 
	  int maxHeight;
	  int maxWidth;
	  Object tag;

	  /**
	   * Argument order differs from field order: faceType comes first, and maxHeight comes before
	   * maxWidth, so callers must pass height first.
	   */
	  public FaceRecord(PhotoLoader.FaceType faceType, 
	                    String name, 
	                    PhotoLoader.FaceSource faceSource,
	                    int placeholderResId,
	                    String url,
	                    int maxHeight,
	                    int maxWidth,
	                    Object tag)
	  {
	    this.faceSource = faceSource;
	    this.name = name;
	    this.faceType = faceType;
	    this.placeholderResId = placeholderResId;
	    this.url = url;
	    this.maxHeight = maxHeight;
	    this.maxWidth = maxWidth;
	    this.tag = tag;
	  }

	  @Override
	  public String toString()
	  {
	    // With no name, Object's default form is returned. Otherwise url is left out when null,
	    // giving "name:source:type" instead of "name:source:url:type".
	    if(name != null)
	    {
	      if(url != null)
	        return name+":"+faceSource+":"+url+":"+faceType;
	      else
	        return name+":"+faceSource+":"+faceType;
	    }
	    return super.toString();
	  }
	}
