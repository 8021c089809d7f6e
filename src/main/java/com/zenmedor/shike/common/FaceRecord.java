package com.zenmedor.shike.common;

/**
 * Plain holder for one face entry. Its fields are package-private, so only classes in this package
 * read them directly.
 */
public class FaceRecord {

	  PhotoLoader.FaceSource faceSource;
	  String name;
	  PhotoLoader.FaceType faceType;
	  int confidence;
	  String extra; 
	  int rank;
	  int count;
	  Object data;

	  public FaceRecord(PhotoLoader.FaceType faceType, 
	                    String name, 
	                    PhotoLoader.FaceSource faceSource,
	                    int confidence,
	                    String extra,
	                    int rank,
	                    int count,
	                    Object data)
	  {
	    this.faceSource = faceSource;
	    this.name = name;
	    this.faceType = faceType;
	    this.confidence = confidence;
	    this.extra = extra;
	    this.rank = rank;
	    this.count = count;
	    this.data = data;
	  }

	  @Override
	  public String toString()
	  {
	    // With no name, Object's default form is returned. Otherwise extra is left out when null,
	    // giving "name:source:type" instead of "name:source:extra:type".
	    if(name != null)
	    {
	      if(extra != null)
	        return name+":"+faceSource+":"+extra+":"+faceType;
	      else
	        return name+":"+faceSource+":"+faceType;
	    }
	    return super.toString();
	  }
	}
