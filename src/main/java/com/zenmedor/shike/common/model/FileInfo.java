/*
 * Describes a file by path, display name and size, and derives fileName from the path.
 */
package com.zenmedor.shike.common.model;

public class FileInfo {

	private String path;
	private String name;
	private String fileName;
	private int size;

	public String getPath() {
		return this.path;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPath(String path) {
		this.path = path;
		// fileName keeps the leading slash, so "/a/b.txt" gives "/b.txt". A path without a slash
		// makes lastIndexOf return -1, and substring then throws.
		this.fileName = path.substring(path.lastIndexOf("/"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSize() {
		return size;
	}
}
