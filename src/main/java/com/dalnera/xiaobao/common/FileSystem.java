package com.dalnera.xiaobao.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps an object in a local file (cache://name) and reads it back. */
public class FileSystem {

	public static synchronized void serialize(Schema.Uri uri, Object value) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(uri.getFile()))) {
			out.writeObject(value);
		}
	}

	public static synchronized Object unserialize(Schema.Uri uri) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(uri.getFile()))) {
			return in.readObject();
		}
	}
}
