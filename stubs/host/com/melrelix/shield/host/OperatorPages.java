// Stand-in for the mobile operators' WAP charge pages that the app's payment worker walks, and for the vendor's
// web payment centre. A charge page leads to a confirm page, which takes the order but charges nobody: no page
// ever shows the success sign, so no charge succeeds.
package com.melrelix.shield.host;

import static com.melrelix.shield.host.ProtocolCommands.escape;

import java.net.URI;
import java.nio.charset.StandardCharsets;

final class OperatorPages {

	static boolean serves(String path) {
		return path.startsWith("/charge") || path.endsWith("/centre");
	}

	static byte[] page(URI uri) {
		String path = uri.getPath();
		String id = escape(query(uri, "id"));
		String body;
		if (path.endsWith("/centre")) {
			body = "<h1>Payment centre</h1><p>Plan " + escape(query(uri, "plan")) + " for account " + escape(query(uri, "uid"))
					+ ".</p><p>Online payment is closed: nothing can be paid here.</p>";
		} else if (path.equals("/charge/confirm")) {
			body = "<p>Order " + id + " received. Your operator could not charge this number.</p>";
		} else if (path.equals("/charge/cancel")) {
			body = "<p>Order " + id + " cancelled.</p>";
		} else {
			body = "<p>Charge " + id + ": membership, billed to your phone.</p><a href=\"/charge/confirm?id=" + id
					+ "\">Confirm</a> <a href=\"/charge/cancel?id=" + id + "\">Cancel</a>";
		}
		return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static String query(URI uri, String name) {
		String query = uri.getQuery() == null ? "" : uri.getQuery();
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}
}
