package com.zenmedor.shike.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileTextReader {
	
	/** read a file, put it into a String; creates the file if it does not exist */
	public static String readFileToString(String path) {
		// For a missing path, or one that is a directory, it tries to create an empty file and
		// returns "". All errors are swallowed, so "" also means unreadable.
		File file = new File(path);
		String content = "";
		if (!file.exists() || file.isDirectory()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		} else {
			try (BufferedReader input = new BufferedReader(new FileReader(file))) {
				StringBuffer buffer = new StringBuffer();
				String text;
				while ((text = input.readLine()) != null) {
					// Line breaks become spaces, leaving a trailing one: lines "a" and "b" give "a
					// b ".
					buffer.append(text + " ");
				}
				content = buffer.toString();
			} catch (Exception e) {
			}
		}
		return content;
	}
	
}
