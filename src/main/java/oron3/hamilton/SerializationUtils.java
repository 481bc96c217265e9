/*
 * Helpers for saving and restoring objects, either with Java serialization or as JSON through one
 * shared Gson instance. The serialization pair writes and reads through the Context's private file
 * methods. The JSON pair instead passes filename straight to file streams as a path.
 */
package oron3.hamilton;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class SerializationUtils {

	/**
	 * Shared Gson with default settings, used by both toJson and fromJson.
	 */
	public static Gson DEFAULT =new Gson();

	private void serialize(Context context, String filename, Serializable object){
		try {
			// MODE_PRIVATE creates or replaces the file in the app's internal storage, readable
			// only by this app.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			// The object and everything it references must be Serializable. Otherwise writeObject
			// throws an IOException, which is printed here.
			os.writeObject(object);
			os.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void toJson(Context context, String filename, Object object) throws FileNotFoundException {
		PrintWriter out = null;
		try {
			out = new PrintWriter(filename);
			// println writes a line separator after the JSON text.
			out.println(DEFAULT.toJson(object));
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (Throwable ignore) {

				}
			}
		}
	}

	private <T> T fromJson(Context context, String filename, Class<T> classOfT) throws IOException {
		// The whole file is read and decoded as UTF-8 before parsing, and readAll closes the
		// stream.
		return DEFAULT.fromJson(IOUtils.readAll(new FileInputStream(filename)), classOfT);
	}

	private Object load(Context context, String filename) throws IOException, ClassNotFoundException {
		FileInputStream fis = null;
		ObjectInputStream is=null;
		Object result=null;
		try {
			fis = context.openFileInput(filename);
			is = new ObjectInputStream(fis);
			// Returns whatever type was written, leaving the cast to the caller.
			result = is.readObject();
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (Throwable ignore) {

				}
			}
			if(null!=is) {
				try {
					is.close();
				} catch (Throwable ignore) {

				}
			}
		}
		return result;
	}
}
