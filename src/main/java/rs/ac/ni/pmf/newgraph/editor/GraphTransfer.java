/*
 * Moves a ClipboardObject between the graph editor and the system clipboard as the bytes of its
 * Java serialization, under one type registered with SWT when the class loads; one shared instance
 * serves every copy and paste.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clipboard transfer for copied graph selections. A ClipboardObject (the copied vertices and
 * edges) travels as its serialized bytes.
 */
public class GraphTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "newgraph-selection";
	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static GraphTransfer instance = new GraphTransfer();

	private GraphTransfer() {
	}

	public static GraphTransfer getInstance() {
		return instance;
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected boolean validate(Object object) {
		return object instanceof ClipboardObject;
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// Anything that is not a ClipboardObject, or a request for another transfer type, leaves
		// the transfer data unset.
		if (!validate(object) || !isSupportedType(transferData))
			return;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the object stream's buffer, so toByteArray sees the whole serialized
			// object.
			out.close();
			super.javaToNative(bytes.toByteArray(), transferData);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[])super.nativeToJava(transferData);
		if (bytes == null)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = in.readObject();
			in.close();
			// Bytes that decode to another class give null, as do unreadable bytes or unknown
			// classes below, so paste code gets either a ClipboardObject or null.
			return object instanceof ClipboardObject ? object : null;
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
