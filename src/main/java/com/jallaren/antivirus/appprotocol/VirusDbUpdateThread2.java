package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.virusdbupdate.VirusDbUpdater;

/**
 * Runs the virus database update off the caller's thread, using the shared cloudDesc and cloudUrl.
 * Exceptions are only printed.
 */
class VirusDbUpdateThread2 extends Thread {
	final ProtocolRequest owner;
	
	VirusDbUpdateThread2(ProtocolRequest outer) {
		this.owner = outer;
	}

	@Override
	public void run() {
		try {
			new VirusDbUpdater(owner.context, owner.handler)
					.applyUpdate(
							ProtocolRequest.sharedState.cloudDesc,
							ProtocolRequest.sharedState.cloudUrl, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
