package com.jallaren.antivirus.contact.vcard;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the cards a VCardComposer composes to a stream, in the composer's charset. The stream is
 * flushed and closed when the composer terminates.
 */
public class VcardStreamWriter {
	final VCardComposer composer;
	private final OutputStream outputStream;
	private Writer writer;

	public VcardStreamWriter(VCardComposer composer, OutputStream outputStream) {
		this.composer = composer;
		this.outputStream = outputStream;
	}

	boolean onInit(Context context) {
		try {
			writer = new BufferedWriter(new OutputStreamWriter(outputStream, VCardComposer.CHARSET));
			return true;
		} catch (IOException e) {
			composer.setErrorReason("Cannot write the vCard file: " + e.getMessage());
			return false;
		}
	}

	boolean onEntryCreated(String vcard) {
		try {
			writer.write(vcard);
			return true;
		} catch (IOException e) {
			composer.setErrorReason("Cannot write the vCard file: " + e.getMessage());
			return false;
		}
	}

	void onTerminate() {
		if (writer == null) {
			return;
		}
		try {
			writer.flush();
		} catch (IOException e) {
			composer.setErrorReason("Cannot write the vCard file: " + e.getMessage());
		}
		try {
			writer.close();
		} catch (IOException e) {
		}
		writer = null;
	}
}
